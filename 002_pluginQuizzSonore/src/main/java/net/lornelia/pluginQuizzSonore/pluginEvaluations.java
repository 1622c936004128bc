/*
 * Provides the sound-quiz administration panel, where a teacher picks themes, difficulty levels
 * and saved evaluations and turns the chosen evaluations into PDF reports for a whole class or for
 * one pupil. Theme folders are scanned first, and each theme gets its own set of level items.
 * Evaluation files of the selected class are then filed into the nested map _lesItems under the
 * theme whose name they carry and the level whose code they carry. List selections fill the level
 * and evaluation lists from that map, and checkbox events pass selection down from themes to
 * levels to evaluations. The PDF methods read the checked items back from the same map and draw
 * score targets, response-time charts and answer lists with iText and JFreeChart.
 */
package net.lornelia.pluginQuizzSonore;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;

import net.lornelia.TbiAdmin.Application;
import net.lornelia.TbiAdmin.ItemEvaluation;
import net.lornelia.TbiAdmin.ItemNiveauDifficulte;
import net.lornelia.TbiAdmin.NiveauDifficulte;
import net.lornelia.TbiAdmin.PluginEvaluations;
import net.lornelia.TbiAdmin.TbiAdmin;
import net.lornelia.TbiGeneral.CheckBox;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Enregistrement;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.JListJButton;
import net.lornelia.TbiGeneral.JListMouseListener;
import net.lornelia.TbiGeneral.Mire;
import net.lornelia.TbiGeneral.ObjetPDF;
import net.lornelia.TbiGeneral.ParametreDeTri;
import net.lornelia.TbiGeneral.TbiApp;
import net.lornelia.TbiQuizzSonore.Element;
import net.lornelia.TbiQuizzSonore.EnregistrementQuizz;
import net.lornelia.TbiQuizzSonore.EpreuveQuizz;
import net.lornelia.TbiQuizzSonore.EvaluationQuizz;
import net.lornelia.TbiQuizzSonore.ExerciceQuizz;
import net.lornelia.TbiQuizzSonore.Theme;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Extends the shared evaluation plugin, which supplies the level and evaluation lists and their
 * checkboxes, the fonts, the selected pupils and class, and the report-section checkboxes used by
 * the PDF methods.
 */
public class pluginEvaluations extends PluginEvaluations
{
  /**
   * List model behind the theme list. It is created on the first chargeLesThemes call, then reused
   * and only cleared on later calls.
   */
  private DefaultListModel _lesThemes=null;
  private Vector<ItemTheme> _lesThemesSelectionnes=new Vector<ItemTheme>();

  private JListJButton _listeThemes=null;
  private JScrollPane _scThemes=null;
  private JCheckBox _cbThemes=null;
  /**
   * Core state: each theme item maps to its own level items, and each level item maps to the
   * evaluation items filed under that theme and level pair. Level items are never shared between
   * themes, so an identity lookup finds exactly one theme. Lookups by theme name or level code
   * return the first match in hash order.
   */
  private HashMap<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> _lesItems=null;

  /**
   * Upper bound, in seconds, on the response-time chart axis before the 20% headroom is added, so
   * the axis never goes past 72 seconds.
   */
  private int maxDureeToleree=60;

  /**
   * Builds three equal columns side by side: themes, levels and evaluations. Each column has a
   * centred title, a "Tous" checkbox and a scrolling list, and the level and evaluation widgets
   * come from the superclass. No data is loaded here; init does that later.
   */
  public pluginEvaluations() 
  {
    super();
    _nomApplication="TbiQuizzSonore 2.0";
    try
    {
      _listeThemes=new JListJButton();
      _listeThemes.setFont(_police);
      // Theme selection is routed to valueChanged, which refills the level list from _lesItems.
      _listeThemes.addListSelectionListener(this);
      _listeThemes.addMouseListener(new JListMouseListener(_listeThemes));
      _listeThemes.addMouseListener(this);
      // A custom renderer draws each ItemTheme cell, so the list model must hold ItemTheme
      // objects; the later casts rely on this.
      _listeThemes.setCellRenderer(new ThemeCellRenderer());
      _scThemes=new JScrollPane(_listeThemes);
      _cbThemes=new JCheckBox("Tous");
      _cbThemes.setOpaque(false);
      _cbThemes.setFont(_policeLibelle);
      // Toggling "Tous" goes through itemStateChanged, which checks or unchecks every theme in the
      // list.
      _cbThemes.addItemListener(this);
      
      setLayout(new BorderLayout(30, 0));
      
      // One row and three columns with 30-point gaps, so the three lists share the centre width
      // equally.
      JPanel pCentre=new JPanel(new GridLayout(1, 3, 30, 30));
      pCentre.setOpaque(false);
      Box boxThemes=Box.createVerticalBox();
      Box bHautTh=Box.createHorizontalBox();
      JLabel lNomThemes=new JLabel("Th\u00e8mes...", JLabel.LEFT);
      lNomThemes.setFont(_policeLibelle);
      bHautTh.add(Box.createHorizontalGlue());
      bHautTh.add(lNomThemes);
      bHautTh.add(Box.createHorizontalGlue());
      bHautTh.add(_cbThemes);
      bHautTh.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxThemes.add(bHautTh);
      _scThemes.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxThemes.add(_scThemes);
      pCentre.add(boxThemes);
  
      Box boxNiveaux=Box.createVerticalBox();
      Box bHautNi=Box.createHorizontalBox();
      JLabel lNomNiveaux=new JLabel("Niveaux de difficult\u00e9...", JLabel.LEFT);
      lNomNiveaux.setFont(_policeLibelle);
      bHautNi.add(Box.createHorizontalGlue());
      bHautNi.add(lNomNiveaux);
      bHautNi.add(Box.createHorizontalGlue());
      bHautNi.add(_cbNiveaux);
      bHautNi.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxNiveaux.add(bHautNi);
      _scNiveaux.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxNiveaux.add(_scNiveaux);
      pCentre.add(boxNiveaux);

      Box boxEvaluations=Box.createVerticalBox();
      Box bHautEv=Box.createHorizontalBox();
      JLabel lNomEvaluations=new JLabel("Evaluations...", JLabel.LEFT);
      lNomEvaluations.setFont(_policeLibelle);
      bHautEv.add(Box.createHorizontalGlue());
      bHautEv.add(lNomEvaluations);
      bHautEv.add(Box.createHorizontalGlue());
      bHautEv.add(_cbEvaluations);
      bHautEv.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxEvaluations.add(bHautEv);
      _scEvaluations.setAlignmentX(Box.CENTER_ALIGNMENT);
      boxEvaluations.add(_scEvaluations);
      pCentre.add(boxEvaluations);

      // The grid fills the centre of the BorderLayout; creePanneauTypesGraphiques later adds the
      // report-type panel on the east side.
      add(pCentre, BorderLayout.CENTER);
    }
    catch(Exception e)
    { 
      // A failure while building the widgets is only printed, so the panel can appear incomplete
      // without stopping construction.
      e.printStackTrace();
    }
    // Created outside the try block so the map exists even if widget construction failed, because
    // loading and the lookup methods use it directly.
    _lesItems=new HashMap<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>();
  }
  
  /**
   * The name and version are returned separately, while _nomApplication joins them for the PDF
   * headers.
   */
  public String getNomApplication() { return "TbiQuizzSonore"; }
  public String getVersionApplication() { return "2.0"; }

  /**
   * Order matters here. _app must hold the TbiAdmin cast before chargeLesThemes runs, because it
   * reports progress through it and ends by loading the evaluations. The report-type panel is
   * added last.
   */
  public void init(TbiApp app, Application application)
  {
    super.init(app, application);
    _app=(TbiAdmin)app;
    chargeLesThemes();
    creePanneauTypesGraphiques();
  }

  /**
   * Returns the lists to their empty state: no theme highlighted, and empty level and evaluation
   * lists until a theme is chosen again.
   */
  public void reset()
  {
    super.reset();
    _listeThemes.clearSelection();
    _listeNiveaux.setModel(new DefaultListModel());
    _listeEvaluations.setModel(new DefaultListModel());
    majPlugin();
  }

  /**
   * Places the superclass panel of report types on the east side of this panel and returns it to
   * the caller.
   */
  protected JComponent creePanneauTypesGraphiques()
  {
    JComponent pPrincipal=super.creePanneauTypesGraphiques();
    add(pPrincipal, BorderLayout.EAST);
    return pPrincipal;
  }

  /**
   * Appends the six quiz levels to whatever the superclass returns. The third NiveauDifficulte
   * argument is the rank used by the "facile -> difficile" sort, so "2-1" (rank 0) comes first and
   * "4-0" (rank 5) comes last. Each call creates new item objects registered with this panel,
   * which is why every theme owns its own set.
   */
  protected Vector<ItemNiveauDifficulte> creeLesItemsNiveauxDifficulte()
  {
    Vector result=super.creeLesItemsNiveauxDifficulte();

    ItemNiveauDifficulte iNiveau;

    // The codes such as "4-0" are what evaluation files store as their level, and
    // getItemsEvaluationsDuThemeEtDuNiveau matches on them.
    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("4 images sans \u00e9coute", "4-0", 5));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);
    
    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("3 images sans \u00e9coute", "3-0", 4));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);
    
    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("2 images sans \u00e9coute", "2-0", 3));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);

    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("4 images avec \u00e9coute", "4-1", 2));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);
    
    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("3 images avec \u00e9coute", "3-1", 1));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);
    
    iNiveau=new ItemNiveauDifficulte(new NiveauDifficulte("2 images avec \u00e9coute", "2-1", 0));
    iNiveau.addItemListener(this);
    result.addElement(iNiveau);

    return result;
  }
  
  // Lit le chemin des thèmes dans le fichier de configuration, "." par défaut
  private String getCheminDesThemes()
  {
    String chemin=".";
    // The configuration file is looked up relative to the working directory. Without it, themes
    // are read from the working directory itself.
    File f=new File("TbiQuizzSonore/TbiQuizzSonore.conf");
    if (f.exists())
    {
      BufferedReader isr=null;
      try
      { 
        String ligne, chaine;
        FileInputStream fis=new FileInputStream(f);
        isr=new BufferedReader(new InputStreamReader(fis));
        boolean trouve=false;
        // Lines are scanned until the first one that starts, case-insensitively, with
        // "<chemindesthemes>"; any later match is ignored.
        while(((ligne=isr.readLine())!=null)&&(!trouve))
        {
          ligne=ligne.trim();
          if (ligne.toLowerCase().startsWith("<chemindesthemes>"))
          {
            // Only the prefix test lowercases, so the path keeps its original case. For example,
            // "<cheminDesThemes>themes</cheminDesThemes>" gives "themes".
            chaine=ligne.substring("<chemindesthemes>".length());
            // When no "<" follows the opening tag, indexOf returns -1 and substring throws, so the
            // catch block falls back to ".".
            chaine=chaine.substring(0, chaine.indexOf("<"));
            chemin=chaine;
            trouve=true;
          }
        }
        isr.close();
      }
      catch(Exception e)
      {
        // Any read or parse failure resets the path to ".", even if part of the file was already
        // read.
        chemin=".";
        // Le fichier est fermé aussi quand la ligne lue est incomplète
        try { if (isr!=null) isr.close(); } catch(IOException ioe) {}
      }
    }
    return chemin;
  }

  /**
   * Rebuilds the theme list from the subfolders of the theme path, then reloads the evaluations so
   * they attach to the new level items. The theme and level lists are disabled during the scan and
   * enabled again afterwards.
   */
  private void chargeLesThemes()
  {
    // A delay of 0 is passed here, while the closing messages below use 3000 ms.
    _app.message("Chargement des th\u00e8mes...", TbiApp.MESSAGE_INFORMATION, 0);
    if (_lesThemes==null)
    {
      _lesThemes=new DefaultListModel();
      _listeThemes.setModel(_lesThemes);
    }
    _lesThemes.clear();
    _listeThemes.setEnabled(false);
    _listeNiveaux.setEnabled(false);
    ItemTheme iTheme;
    Theme t;
    int i, ii;
    // listFiles returns null when the path is not a readable directory. In that case no theme is
    // added and the "aucun thème trouvé" warning is shown.
    File[] listeThemes=new File(getCheminDesThemes()).listFiles();
    if (listeThemes!=null)
    {
      for(i=0; i<listeThemes.length; i++)
        if (listeThemes[i].isDirectory())
        {
          File desc=new File(listeThemes[i], "description.txt");
          File ico=new File(listeThemes[i], "icon.jpg");
          // A subfolder counts as a theme only when it holds both description.txt and icon.jpg;
          // other folders and plain files are skipped without a message.
          if ((desc.exists())&&(ico.exists()))
          {
            try
            {
              // If building the Theme throws, a warning is shown and nothing is added for that
              // folder, because the item is created only after the Theme.
              t=new Theme(listeThemes[i]);
              iTheme=new ItemTheme(t);
              iTheme.addItemListener(this);
              _lesThemes.addElement(iTheme);
              HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> items=new HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>();
              // Each theme receives fresh level items, each with an empty evaluation list that
              // chargeLesEvaluations fills.
              Vector<ItemNiveauDifficulte> niveaux=creeLesItemsNiveauxDifficulte();
              for(ii=0; ii<niveaux.size(); ii++)
              {
                items.put(niveaux.elementAt(ii), new Vector<ItemEvaluation>());
              }
              _lesItems.put(iTheme, items);
            }
            catch(Exception e)
            {
              _app.message(e, TbiApp.MESSAGE_AVERTISSEMENT);
            }
          }
        }
    }
    _listeThemes.setEnabled(true);
    _listeNiveaux.setEnabled(true);
    // Reports the theme count, adding a plural "s" when more than one was found; the message stays
    // for 3000 ms.
    if (_lesThemes.getSize()>0)
      _app.message("Chargement des th\u00e8mes : "+_lesThemes.getSize()+" trouv\u00e9"+(_lesThemes.getSize()>1 ? "s" : "")+" !", TbiApp.MESSAGE_INFORMATION, 3000);
    else
      _app.message("Chargement des th\u00e8mes : aucun th\u00e8me trouv\u00e9...", TbiApp.MESSAGE_AVERTISSEMENT, 3000);
    // Evaluations are loaded last because they need the theme and level items created above.
    chargeLesEvaluations();
  }

  /**
   * Returns the evaluation list stored under the theme with this name and the level with this
   * code. It returns null when either one is unknown, and chargeLesEvaluations turns that null
   * into an error for the file.
   */
  private Vector<ItemEvaluation> getItemsEvaluationsDuThemeEtDuNiveau(String codeTheme, String codeNiveau)
  {
    HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> items=getItemsNiveauxDifficulteDuTheme(codeTheme);
    if (items!=null)
    {
      Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetThemes=items.entrySet();
      Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iThemes=entrySetThemes.iterator();
      ItemNiveauDifficulte iN;
      Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entry;
      while(iThemes.hasNext())
      {
        entry=iThemes.next();
        iN=entry.getKey();
        // Levels are matched by code string rather than by identity, because evaluation files only
        // know the code.
        if (iN.getNiveauDifficulte().getCode().equals(codeNiveau))
        {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Linear scan comparing theme names; it returns null when no loaded theme has that name.
   */
  private HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> getItemsNiveauxDifficulteDuTheme(String codeTheme)
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes=_lesItems.entrySet();
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes=entrySetThemes.iterator();
    ItemTheme iT;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entry;
    while(iThemes.hasNext())
    {
      entry=iThemes.next();
      iT=entry.getKey();
      if (iT.getTheme().getNom().equals(codeTheme))
        return entry.getValue();
    }
    return null;
  }

  private ItemTheme getItemThemeDuNiveauDifficulte(ItemNiveauDifficulte itemNiveauDifficulte)
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes=_lesItems.entrySet();
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes=entrySetThemes.iterator();
    ItemTheme iT;
    ItemNiveauDifficulte iNiveau;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entryTheme;
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    while(iThemes.hasNext())
    {
      entryTheme=iThemes.next();
      iT=entryTheme.getKey();
      if (entryTheme.getValue()!=null)
      {
        entrySetND=entryTheme.getValue().entrySet();
        iND=entrySetND.iterator();
        while(iND.hasNext())
        {
          iNiveau=iND.next().getKey();
          if (iNiveau==itemNiveauDifficulte)
            return iT;
        }
      }
    }
    return null;
  }
  
  private ItemNiveauDifficulte getItemNiveauDifficulteDeEvaluation(ItemEvaluation itemEvaluation)
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes=_lesItems.entrySet();
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes=entrySetThemes.iterator();
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND=null;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entryTheme;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    ItemNiveauDifficulte iNiveau;
    Vector<ItemEvaluation> vItems;

    while(iThemes.hasNext())
    {
      entryTheme=iThemes.next();
      if (entryTheme.getValue()!=null)
      {
        entrySetND=entryTheme.getValue().entrySet();
        iND=entrySetND.iterator();
        while(iND.hasNext())
        {
          entryND=iND.next();
          iNiveau=entryND.getKey();
          vItems=entryND.getValue();
          if (vItems!=null)
          {
            for(int i=0; i<vItems.size(); i++)
            {
              if (vItems.elementAt(i)==itemEvaluation)
                return iNiveau;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the evaluation list of one level item, found by identity. Since each theme owns
   * distinct level items, this also pins down the theme.
   */
  private Vector<ItemEvaluation> getItemsEvaluationsDuNiveau(ItemNiveauDifficulte itemNiveauDifficulte)
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes=_lesItems.entrySet();
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes=entrySetThemes.iterator();
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entryTheme;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    ItemNiveauDifficulte iNiveau;

    while(iThemes.hasNext())
    {
      entryTheme=iThemes.next();
      if (entryTheme.getValue()!=null)
      {
        entrySetND=entryTheme.getValue().entrySet();
        iND=entrySetND.iterator();
        while(iND.hasNext())
        {
          entryND=iND.next();
          iNiveau=entryND.getKey();
          if (iNiveau==itemNiveauDifficulte)
          {
            return entryND.getValue();
          }
        }
      }
    }
    return null;
  }

  /**
   * Empties every evaluation list but keeps the theme and level items, so the map's structure
   * survives a reload. It runs before each load so that no evaluation is filed twice.
   */
  public void videLesEvaluations()
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes=_lesItems.entrySet();
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes=entrySetThemes.iterator();
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;

    while(iThemes.hasNext())
    {
      entrySetND=iThemes.next().getValue().entrySet();
      iND=entrySetND.iterator();
      while(iND.hasNext())
      {
        entryND=iND.next();
        entryND.getValue().clear();
      }
    }
  }
  
  /**
   * Reads the evaluation files of the selected class for this application and files each one under
   * its theme and level. It then sets the "present" flags that later limit what can be checked,
   * and ends by asking TbiAdmin to refresh this plugin.
   */
  public void chargeLesEvaluations()
  {
    _app.message("Chargement des \u00e9valuations pour le plugin "+getNomApplication()+"...", TbiApp.MESSAGE_INFORMATION, 3000);
    videLesEvaluations();
    int i;
    boolean trouve, trouveTheme;
    String codeNiveau, nomEvaluation;
    EvaluationQuizz e;
    // Files are read from the evaluation root plus a subfolder named after the application's
    // directory.
    File fEvaluations = new File(((TbiAdmin)_app).getCheminDesEvaluations()+File.separator+_application.getRepertoire().getName());
    int nbChargees=0, nbErronees=0;
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes;
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes;
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entryTheme;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    Vector<ItemEvaluation> vItems;
    ItemEvaluation itemEvaluation;
    ItemNiveauDifficulte itemNiveauDifficulte;
    ItemTheme itemTheme;
    if (fEvaluations.exists())
    {
      // listFiles gives null if the path exists but is not a readable directory; the loop is then
      // skipped and the summary reports no evaluation.
      File[] listeEvaluations=fEvaluations.listFiles();
      if (listeEvaluations!=null)
      {
        for (i = 0; i < listeEvaluations.length; i++)
        {
          if (listeEvaluations[i].isFile())
          {
            // Only files whose names end in "-eval.xml" are parsed; subfolders and other files are
            // ignored and not counted.
            if (listeEvaluations[i].getName().endsWith("-eval.xml"))
            {
              try 
              {
                e = new EvaluationQuizz(_app, listeEvaluations[i].getAbsolutePath());
                nomEvaluation=e.getNom();
                codeNiveau=e.getCodeNiveauDifficulte();
                // Evaluations of another class are parsed but counted neither as loaded nor as
                // erroneous.
                if (e.getClasse().getId().equals(_laClasseSelectionnee.getId()))
                {
                  // The evaluation's name serves as the theme name. An evaluation therefore
                  // attaches only when a theme folder of exactly that name exists and its level
                  // code is one of the registered codes.
                  vItems=getItemsEvaluationsDuThemeEtDuNiveau(nomEvaluation, codeNiveau);
                  if (vItems==null)
                    throw new Exception("Impossible de trouver le th\u00e8me '"+nomEvaluation+"' et le niveau '"+codeNiveau+"' pour l'\u00e9valuation "+listeEvaluations[i].getName()+"...");
                  itemEvaluation=new ItemEvaluation(e);
                  itemEvaluation.addItemListener(this);
                  vItems.addElement(itemEvaluation);
                  nbChargees++;
                }
              } 
              catch (Exception e2)
              {
                // Parse failures and unmatched theme or level pairs both end up here. They show a
                // 3000 ms warning and are counted as erroneous.
                _app.message(e2.toString(), TbiApp.MESSAGE_AVERTISSEMENT, 3000);
                nbErronees++;
              }
            }
          }
        }
      }
    }
    // Second pass over the whole map. Each evaluation item is flagged present, a level is present
    // when its list is non-empty, and a theme is present when at least one of its levels is. These
    // flags decide what setSelected and the cascade in itemStateChanged may check.
    entrySetThemes=_lesItems.entrySet();
    iThemes=entrySetThemes.iterator();
    while(iThemes.hasNext())
    {
      entryTheme=iThemes.next();
      itemTheme=entryTheme.getKey();
      entrySetND=entryTheme.getValue().entrySet();
      iND=entrySetND.iterator();
      trouveTheme=false;
      while(iND.hasNext())
      {
        entryND=iND.next();
        itemNiveauDifficulte=entryND.getKey();
        vItems=entryND.getValue();
        trouve=false;
        // An empty list leaves trouve false, which also clears a flag set by an earlier load.
        if (vItems.size()>0)
        {
          for(i=0; i<vItems.size(); i++)
          {
            itemEvaluation=vItems.elementAt(i);
            itemEvaluation.setPresentDansEvaluation(true);
          }
          trouve=true;
          trouveTheme=true;
        }
        itemNiveauDifficulte.setPresentDansEvaluation(trouve);
      }
      itemTheme.setPresentDansEvaluation(trouveTheme);
    }
    // The summary uses warning level when any file failed and information level otherwise. For
    // example, 3 loaded and 1 failed gives "... : 3 trouvées ! (+ 1 erronnée)".
    if (nbChargees > 0)
      _app.message("Chargement des \u00e9valuations du plugin " + getNomApplication()+" et la classe "+_laClasseSelectionnee.getNom()+" : "+nbChargees+" trouv\u00e9e" + (nbChargees>1 ? "s" : "") + " !" + (nbErronees > 0 ? " (+ " + nbErronees + " erronn\u00e9e" + (nbErronees > 1 ? "s" : "") + ")" : ""), (nbErronees > 0 ? TbiApp.MESSAGE_AVERTISSEMENT : TbiApp.MESSAGE_INFORMATION), 3000);
    else
      _app.message("Chargement des \u00e9valuations du plugin " + getNomApplication()+" et la classe "+_laClasseSelectionnee.getNom()+" : aucune \u00e9valuation trouv\u00e9e..." + (nbErronees > 0 ? " (+ " + nbErronees + " erronn\u00e9e" + (nbErronees > 1 ? "s" : "") + ")" : ""), (nbErronees > 0 ? TbiApp.MESSAGE_AVERTISSEMENT : TbiApp.MESSAGE_INFORMATION), 3000);
    ((TbiAdmin)_app).majPlugin(this);
  }


  /**
   * Handles selections in the theme and level lists. A theme choice refills the level list and
   * empties the evaluation list. A level choice fills the evaluation list for the theme currently
   * highlighted.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events fired while a selection is still changing are ignored, so each list is
    // rebuilt once per choice.
    if (!e.getValueIsAdjusting())
    {
      Object itemSelectionne;
      Vector<ItemEvaluation> vItems=null;
      String codeTheme, codeNiveau;
      Vector<ItemNiveauDifficulte> vNiveaux;
      Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
      Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
      Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
      if (e.getSource()==_listeThemes)
      {
        itemSelectionne=_listeThemes.getSelectedValue();
        if (itemSelectionne!=null)
        {
          codeTheme=((ItemTheme)itemSelectionne).getTheme().getNom();
          HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> oItems=getItemsNiveauxDifficulteDuTheme(codeTheme);
          if (oItems!=null)
          {
            // The level keys are copied into a new vector, so sorting them by rank leaves the map
            // untouched. Ascending rank puts "2 images avec écoute" (rank 0) at the top.
            vNiveaux=new Vector<ItemNiveauDifficulte>();
            entrySetND=oItems.entrySet();
            iND=entrySetND.iterator();
            while(iND.hasNext())
            {
              entryND=iND.next();
              vNiveaux.addElement(entryND.getKey());
            }
            ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
            ParametreDeTri parametre=new ParametreDeTri(NiveauDifficulte.RANG_ASC, "facile -> difficile");
            lesParametres.add(parametre);
            Collections.sort(vNiveaux, ItemNiveauDifficulte.getComparator(lesParametres));
            _listeNiveaux.setModel(Vector2Model(vNiveaux));
            _listeEvaluations.setModel(new DefaultListModel());
          }
        }
      }
      if (e.getSource()==_listeNiveaux)
      {
        itemSelectionne=_listeNiveaux.getSelectedValue();
        // A level still shown after its theme was deselected lists no evaluation.
        if ((itemSelectionne!=null)&&(_listeThemes.getSelectedValue()!=null))
        { 
          codeTheme=((ItemTheme)_listeThemes.getSelectedValue()).getTheme().getNom();
          codeNiveau=((ItemNiveauDifficulte)itemSelectionne).getNiveauDifficulte().getCode();
          // Collections.sort works in place on the vector stored in _lesItems, so the stored order
          // becomes newest first. The PDF methods copy the evaluations and sort their copy oldest
          // first.
          vItems=getItemsEvaluationsDuThemeEtDuNiveau(codeTheme, codeNiveau);
          if (vItems!=null)
          {
            ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
            ParametreDeTri parametre=new ParametreDeTri(Evaluation.DATE_DESC, "Date r\u00e9cente->ancienne");
            lesParametres.add(parametre);
            Collections.sort(vItems, ItemEvaluation.getComparator(lesParametres));
            _listeEvaluations.setModel(Vector2Model(vItems));
          }
        }
        else
        {
          _listeEvaluations.setModel(new DefaultListModel());
        }
      }
      ((TbiAdmin)_app).majPlugin(this);
    }
  }
  
  /**
   * When b is true, checks every theme that holds at least one loaded evaluation; when b is false,
   * unchecks all themes. Themes without evaluations are never checked here.
   */
  public void setSelected(boolean b)
  {
    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes;
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes;
    Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entryTheme;
    ItemTheme iTheme;
    if (_lesItems!=null)
    {
      entrySetThemes=_lesItems.entrySet();
      iThemes=entrySetThemes.iterator();
      while(iThemes.hasNext())
      {
        entryTheme=iThemes.next();
        iTheme=entryTheme.getKey();
        // estPresentDansEvaluation reflects the flags set by the last chargeLesEvaluations call.
        iTheme.setSelected(b&&iTheme.estPresentDansEvaluation());
      }
    }
    majPlugin();
  }

  /**
   * Passes checkbox changes downward. "Tous" checks or unchecks every theme, a theme checkbox sets
   * its levels, and a level checkbox sets its evaluations. A child is checked only when its parent
   * is checked and the child holds loaded evaluations, so unchecking a parent unchecks its
   * children.
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Skipped when the theme list is empty, so "Tous" does nothing before any theme is loaded.
    if ((e.getSource()==_cbThemes)&&(_listeThemes.getModel()!=null)&&(_listeThemes.getModel().getSize()>0))
      selectionneTousLesThemes(_cbThemes.isSelected());
    // The superclass handles its own checkboxes before the theme and level cascade below.
    super.itemStateChanged(e);
    ItemNiveauDifficulte iNiveau;
    if (e.getSource() instanceof CheckBox)
    {
      CheckBox cbT=(CheckBox)e.getSource();
      // The CheckBox's parent component is the list item that owns it, which tells whether a
      // theme, a level or an evaluation was clicked.
      if (cbT.getParent() instanceof ItemTheme)
      {
        Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
        Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
        Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
        ItemTheme iTheme;
        iTheme=(ItemTheme)cbT.getParent();
        // The theme's levels are found by name, so two theme folders with the same name would
        // share the first match.
        HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> niveaux=getItemsNiveauxDifficulteDuTheme(iTheme.getTheme().getNom());
        if (niveaux!=null)
        {
          entrySetND=niveaux.entrySet();
          iND=entrySetND.iterator();
          while(iND.hasNext())
          {
            entryND=iND.next();
            iNiveau=entryND.getKey();
            // Levels without evaluations are forced unchecked, even when their theme is checked.
            if (iTheme.isSelected()&&iNiveau.estPresentDansEvaluation())
              iNiveau.setSelected(true);
            else
              iNiveau.setSelected(false);
          }
        }
      }
      if (cbT.getParent() instanceof ItemNiveauDifficulte)
      {
        Vector<ItemEvaluation> vEvaluations;
        int i;
        ItemNiveauDifficulte itemNiveauDifficulte;
        itemNiveauDifficulte=(ItemNiveauDifficulte)cbT.getParent();
        // The evaluation list is found by identity of the level item, so only the clicked theme's
        // evaluations change.
        vEvaluations=getItemsEvaluationsDuNiveau(itemNiveauDifficulte);
        if (vEvaluations!=null)
        {
          ItemEvaluation itemEvaluation;
          for(i=0; i<vEvaluations.size(); i++)
          {
            itemEvaluation=vEvaluations.elementAt(i);
            if (itemNiveauDifficulte.isSelected()&&itemEvaluation.estPresentDansEvaluation())
              itemEvaluation.setSelected(true);
            else
              itemEvaluation.setSelected(false);
          }
        }
      }
      if (cbT.getParent() instanceof ItemEvaluation)
      {
      }
    }
  }
  

  /**
   * Collects the checked themes in list order, which is also the order of the theme sections in
   * both PDF reports.
   */
  private Vector<ItemTheme> getItemsThemesSelectionnes()
  {
    ListModel lm=_listeThemes.getModel();
    Vector<ItemTheme> vItemsThemesSelectionnes=new Vector<ItemTheme>();
    ItemTheme item;
    for(int i=0; i<lm.getSize(); i++)
    {
      item=(ItemTheme)lm.getElementAt(i);
      if (item.isSelected())
        vItemsThemesSelectionnes.addElement(item);
    }
    return vItemsThemesSelectionnes;
  }

  /**
   * Sets every theme item in the model, then refreshes the plugin and repaints the list so the
   * checkboxes show the new state.
   */
  private void selectionneTousLesThemes(boolean b)
  {
    ListModel lm=_listeThemes.getModel();
    for(int i=0; i<lm.getSize(); i++)
    {
      ((ItemTheme)lm.getElementAt(i)).setSelected(b);
    }
    ((TbiAdmin)_app).majPlugin(this);
    _scThemes.repaint();
  }

  /**
   * With b true, returns only the checked evaluation items across all themes and levels; with b
   * false, returns every loaded item. The order follows map iteration, not date.
   */
  public Vector<ItemEvaluation> getLesItemsEvaluationsSelectionnes(boolean b)
  {
    Vector<ItemEvaluation> vItemEvaluationsSelectionnees=new Vector<ItemEvaluation>();
    int i;
    ItemEvaluation itemEvaluation;
    Vector<ItemEvaluation> vItemsEvaluations;

    Set<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> entrySetThemes;
    Iterator<Map.Entry<ItemTheme, HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>>>> iThemes;
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    entrySetThemes=_lesItems.entrySet();
    iThemes=entrySetThemes.iterator();

    while(iThemes.hasNext())
    {
      entrySetND=iThemes.next().getValue().entrySet();
      iND=entrySetND.iterator();
      while(iND.hasNext())
      {
        entryND=iND.next();
        vItemsEvaluations=entryND.getValue();
        for(i=0; i<vItemsEvaluations.size(); i++)
        {
          itemEvaluation=vItemsEvaluations.elementAt(i);
          // Adds the item when b is false, or when b is true and the item is checked.
          if (((b)&&(itemEvaluation.isSelected()))||(!b))
            vItemEvaluationsSelectionnees.addElement(itemEvaluation);
        }
      }
    }

    return vItemEvaluationsSelectionnees;
  }



  /**
   * A PDF is allowed as soon as one theme is checked, even if none of its evaluations is checked.
   */
  public boolean generationPDFPossible()
  {
    return (getItemsThemesSelectionnes().size()>0);
  }
  
  /**
   * Header table for one theme in the class report, 60% of the page wide with two equal columns.
   * Cells fill left to right: row 1 holds the class name and the checked levels (spanning three
   * rows), row 2 the application name, and row 3 the theme name on the title background.
   */
  private PdfPTable genereCartoucheParApplication(Theme theme)
  {
    float[] lesColonnes={1.0f, 1.0f};
    PdfPTable result=new PdfPTable(lesColonnes);
    result.setWidthPercentage(60);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    Paragraph p;
    ItemNiveauDifficulte itemNiveauDifficulte;
    NiveauDifficulte niveauDifficulte;
    PdfPCell cellule;

    p=new Paragraph("Classe : "+_app.getClasseSelectionnee().getNom(), FontFactory.getFont("Helvetica", 10.0f, Font.BOLD));
    p.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    cellule=new PdfPCell(p);
    result.addCell(cellule);

    HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> niveaux=getItemsNiveauxDifficulteDuTheme(theme.getNom());
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    String lesNiveaux="";
    entrySetND=niveaux.entrySet();
    iND=entrySetND.iterator();
    while(iND.hasNext())
    {
      entryND=iND.next();
      itemNiveauDifficulte=entryND.getKey();
      niveauDifficulte=(NiveauDifficulte)itemNiveauDifficulte.getNiveauDifficulte();
      // Only checked levels are listed, one per line, in map order rather than by rank.
      if (itemNiveauDifficulte.isSelected())
        lesNiveaux+=niveauDifficulte.getIntitule()+"\n";
    }
    p=new Paragraph(lesNiveaux, FontFactory.getFont("Helvetica", 10.0f));
    cellule=new PdfPCell(p);
    // The three-row span lets the level list sit beside the class, application and theme cells.
    cellule.setRowspan(3);
    result.addCell(cellule);


    p=new Paragraph(_nomApplication, FontFactory.getFont("Helvetica", 12.0f));
    p.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
    result.addCell(new PdfPCell(p));

    p=new Paragraph(theme.getNom(), FontFactory.getFont("Helvetica", 10.0f));
    cellule=new PdfPCell(p);
    cellule.setBackgroundColor(_couleurFondTitre);
    result.addCell(cellule);

    result.setSpacingBefore(10.0f);

    return result;
  }

  /**
   * Class table of score targets: a header row of evaluation dates, then one row per selected
   * pupil with one target image per evaluation of this theme. The first column is 2.5 times wider
   * than each of the ten date columns.
   */
  private PdfPTable genereTableauMiresTousEleves(Theme theme, Vector<EvaluationQuizz> evs) throws DocumentException, IOException
  {
    float[] largeursColonnes={2.5f, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    EvaluationQuizz e;
    Eleve eleve;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int i, ii;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    // The date row is a header row, so it repeats at the top of every page the table spans.
    result.setHeaderRows(1);
    result.setSpacingBefore(15.0f);

    cellule=new PdfPCell(new Paragraph("El\u00e8ve \\ Date"));
    cellule.setBackgroundColor(_couleurFondTitre);
    result.addCell(cellule);
    Phrase phrase;
    Font font=new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
    
    // completeRow pads rows with copies of the default cell, so it takes the title colour for the
    // header row. Its previous colour is saved and restored before the pupil rows.
    cellule=result.getDefaultCell();
    BaseColor couleurDefaut=cellule.getBackgroundColor();
    cellule.setBackgroundColor(_couleurFondTitre);

    // Plusieurs évaluations le même jour sont numérotées : date, date-2, date-3...
    int occurence=1;
    String dPrecedente="", dCourante;
    // Only evaluations named after the theme get a column. evs is sorted oldest first, so same-day
    // evaluations sit next to each other and are numbered d, d-2, d-3.
    for(i=0; i<evs.size(); i++)
    {
      e=evs.elementAt(i);
      if (e.getNom().equals(theme.getNom()))
      {
        dCourante=formateDate(e.getDateStart());
        if (dCourante.equals(dPrecedente))
          occurence++;
        else 
        {
          dPrecedente=dCourante;
          occurence=1;
        }
        dCourante+=(occurence>1 ? "-"+occurence : "");
        phrase=new Phrase(dCourante, font);
        cellule=new PdfPCell(phrase);
        cellule.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        cellule.setBackgroundColor(_couleurFondTitre);
        result.addCell(cellule);
      }
    }
    // Pads the header row with default cells when there are fewer dates than date columns.
    result.completeRow();

    Image image;
    // The row height shares about 700 points among the pupils plus the header row, clamped between
    // 20 and 50. For example, 5 pupils give 116.7, clamped to 50; 25 give 26.9; 40 give 17.1,
    // raised to 20.
    float fixedHeight=700.0f/(_lesElevesSelectionnes.size()+1);
    if (fixedHeight>50.0f) fixedHeight=50.0f;
    if (fixedHeight<20.0f) fixedHeight=20.0f;
    cellule=result.getDefaultCell();
    cellule.setBackgroundColor(couleurDefaut);
    cellule.setFixedHeight(fixedHeight);
    Mire mire;
    
    for(i=0; i<_lesElevesSelectionnes.size(); i++)
    {
      eleve=(Eleve)_lesElevesSelectionnes.elementAt(i);
      phrase=new Phrase(eleve.getNomUsuel());
      cellule=new PdfPCell(phrase);
      cellule.setFixedHeight(fixedHeight);
      result.addCell(cellule);
      for(ii=0; ii<evs.size(); ii++)
      {
        e=evs.elementAt(ii);
        if (e.getNom().equals(theme.getNom()))
        {
          // An evaluation the pupil did not take gets an empty cell, so the later targets stay
          // under their dates.
          if (e.elevePresent(eleve))
          {
            mire=genereMire(e, eleve);
            if (mire!=null)
            {
              // The target is drawn at 150 by 150 pixels and scaled to fit the cell, with padding
              // of 5% of the row height, e.g. 1.35 points for a 27-point row.
              image=Image.getInstance(mire.getBufferedImage(150, 150), null);
              cellule=new PdfPCell(image, true);
              cellule.setFixedHeight(fixedHeight);
              cellule.setPadding(fixedHeight*0.05f);
              cellule.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
              result.addCell(cellule);
            }
          }
          else
          {
            cellule=new PdfPCell();
            cellule.setFixedHeight(fixedHeight);
            result.addCell(cellule);
          }
        }
      }
      result.completeRow();
    }

    return result;
  }
  
  /**
   * Class chart table in one column. For each selected pupil it adds a name row, then a row
   * holding a line chart of response times across the evaluations of this theme that the pupil
   * took.
   */
  private PdfPTable genereTableauTempsTousEleves(Theme theme, Vector<EvaluationQuizz> evs) throws DocumentException, IOException
  {
    float[] largeursColonnes={1};
    EvaluationQuizz e;
    Eleve eleve;
    DefaultCategoryDataset dataset;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int i, ii;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    result.setSpacingBefore(15.0f);

    Phrase phrase;
    String dPrecedente="", dCourante;
    Image image;
    JFreeChart chart;
    int occurence=1;

    for(i=0; i<_lesElevesSelectionnes.size(); i++)
    {
      eleve=(Eleve)_lesElevesSelectionnes.elementAt(i);
      phrase=new Phrase(eleve.getNomUsuel());
      cellule=new PdfPCell(phrase);
      result.addCell(cellule);
      dataset=new DefaultCategoryDataset();
      // dPrecedente is reset for each pupil, so the numbering restarts, and only evaluations the
      // pupil took are counted. The numbers can therefore differ from the class date header.
      dPrecedente="";
      for(ii=0; ii<evs.size(); ii++)
      {
        e=evs.elementAt(ii);
        if ((e.getNom().equals(theme.getNom()))&&(e.elevePresent(eleve)))
        {
          dCourante=formateDate(e.getDateStart());
          if (dCourante.equals(dPrecedente))
            occurence++;
          else 
          {
            dPrecedente=dCourante;
            occurence=1;
          }
          // genereDataset receives 0 for the first evaluation of a date, and 2, 3 and so on for
          // later ones the same day.
          genereDataset(e, eleve, dataset, (occurence>1 ? occurence : 0));
        }
      }
      // The chart has no title and no category label; its value axis is "secondes", and the
      // legend, tooltips and URLs are all turned off.
      chart = ChartFactory.createLineChart("", "", "secondes",
                                           dataset,
                                           PlotOrientation.VERTICAL,
                                           false,false,false);
      CategoryPlot plot = (CategoryPlot) chart.getPlot();
      plot.setBackgroundPaint(Color.white);
      // The message appears in place of the plot when the pupil took no evaluation of this theme.
      plot.setNoDataMessage("pas d'\u00e9valuation...");
      // As for one pupil, one second is added before clamping to maxDureeToleree, so the axis is
      // never empty; e.g. 2500 ms gives yMax 3 and an axis of 0 to 3.6 s, while 90000 ms is
      // capped at 60 and gives 0 to 72 s.
      int yMax=getDureeReponse(true)/1000+1;
      if (yMax>maxDureeToleree) yMax=maxDureeToleree;
      plot.getRangeAxis().setRange(0, yMax*1.2);
      LineAndShapeRenderer renderer=(LineAndShapeRenderer)plot.getRenderer();
      // Series 0 is drawn in black, with each point labelled by its value formatted as a whole
      // number.
      renderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}", new DecimalFormat("0")));
      renderer.setSeriesPaint(0, Color.black);
      renderer.setSeriesItemLabelsVisible(0, true);
      // The chart is rendered at 800 by 150 pixels and scaled to the cell width.
      image=Image.getInstance(chart.createBufferedImage(800, 150), null);
      result.addCell(new PdfPCell(image, true));
    }

    return result;
  }

  /**
   * Builds the answer text of one pupil for one evaluation, one line per exercise in the form
   * "date[rank] - correct answer : choices". An occurence of 0 leaves the date plain, otherwise
   * "-n" is appended, e.g. 2 gives "d-2". It returns an empty string when the pupil has no test in
   * this evaluation.
   */
  private String genereListeReponses(Eleve eleve, EvaluationQuizz e, int occurence)
  {
    String result="";
    String dCourante;
    Vector v, vl, vEnregistrements;
    EpreuveQuizz epreuve;
    ExerciceQuizz exercice;
    EnregistrementQuizz enregistrement;
    Element bonneReponse, choix;
    int i, ii, iii;
    String ligne;

    dCourante=formateDate(e.getDateStart());
    dCourante+=(occurence==0 ? "" : "-"+occurence);

    v=e.getLesEpreuves();
    for(i=0; i<v.size(); i++)
    {
      epreuve=(EpreuveQuizz)v.elementAt(i);
      // Tests are matched to the pupil by id, not by object identity.
      if (epreuve.getEleve().getId().equals(eleve.getId()))
      {
        vl=epreuve.getLesExercices();
        for(ii=0; ii<vl.size(); ii++)
        {
          exercice=(ExerciceQuizz)vl.elementAt(ii);
          bonneReponse=exercice.getBonneReponse();
          // Each line starts with the text built so far, so result grows one exercise line at a
          // time.
          ligne=result+dCourante+"["+exercice.getRang()+"] - "+bonneReponse+" : ";
          vEnregistrements=exercice.getLesEnregistrements();
          ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
          ParametreDeTri parametre=new ParametreDeTri(Enregistrement.RANG_ASC, "Rang croissant");
          lesParametres.add(parametre);
          // The pupil's choices are sorted by ascending rank before they are printed.
          Collections.sort(vEnregistrements, Enregistrement.getComparator(lesParametres));
          // Les choix erronés sont entre parenthèses
          for(iii=0; iii<vEnregistrements.size(); iii++)
          {
            enregistrement=(EnregistrementQuizz)vEnregistrements.elementAt(iii);
            choix=enregistrement.getChoix();
            // Commas separate every choice but the last. For example, two wrong choices followed
            // by the right one give "(a),(b),c".
            if (enregistrement.estUnSucces())
              ligne+=choix+(iii<vEnregistrements.size()-1 ? "," : "");
            else
              ligne+="("+choix+")"+(iii<vEnregistrements.size()-1 ? "," : "");
          }
          ligne+="\n";
          result=ligne;
        }
      }
    }

    return result;
  }
  
  /**
   * Class answer table in one column. For each pupil it adds a name row, then a cell with the
   * answer lines of every evaluation of this theme the pupil took, with a blank line between
   * evaluations.
   */
  private PdfPTable genereTableauReponsesTousEleves(Theme theme, Vector<EvaluationQuizz> evs) throws DocumentException, IOException
  {
    float[] largeursColonnes={1};
    EvaluationQuizz e;
    Eleve eleve;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int i, ii;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    result.setSpacingBefore(15.0f);

    Phrase phrase;
    String dPrecedente="", dCourante;
    String reponses;
    int occurence=1;

    for(i=0; i<_lesElevesSelectionnes.size(); i++)
    {
      eleve=(Eleve)_lesElevesSelectionnes.elementAt(i);
      phrase=new Phrase(eleve.getNomUsuel());
      cellule=new PdfPCell(phrase);
      result.addCell(cellule);
      reponses="";
      dPrecedente="";
      for(ii=0; ii<evs.size(); ii++)
      {
        e=evs.elementAt(ii);
        if ((e.getNom().equals(theme.getNom()))&&(e.elevePresent(eleve)))
        {
          dCourante=formateDate(e.getDateStart());
          if (dCourante.equals(dPrecedente))
            occurence++;
          else 
          {
            dPrecedente=dCourante;
            occurence=1;
          }
          // Same-day numbering as in the chart table, counting only evaluations the pupil took.
          reponses+=genereListeReponses(eleve, e, (occurence>1 ? occurence : 0))+"\n";
        }
      }
      result.addCell(new PdfPCell(new Paragraph(reponses, _policePDFReponses)));
    }

    return result;
  }
  
  /**
   * Class report. The superclass writes the common part, then each checked theme gets a header
   * followed by the chosen sections. Only checked evaluations from that theme's levels are used,
   * sorted oldest first as the date numbering requires.
   */
  public ObjetPDF genererPDF(ObjetPDF oPDF) throws DocumentException, FileNotFoundException, IOException
  {
    ObjetPDF result=super.genererPDF(oPDF);

    Vector<ItemEvaluation> evs;
    Vector<EvaluationQuizz> vEvaluations;
    HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> niveaux;
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    ItemNiveauDifficulte itemNiveauDifficulte;
    Vector<ItemTheme> vItemsThemesSelectionnes=getItemsThemesSelectionnes();
    for(int t=0; t<vItemsThemesSelectionnes.size(); t++)
    {
      result.document.add(genereCartoucheParApplication(vItemsThemesSelectionnes.elementAt(t).getTheme()));

      // A fresh vector per theme, so sorting it leaves the lists in _lesItems untouched.
      vEvaluations=new Vector<EvaluationQuizz>();
      niveaux=getItemsNiveauxDifficulteDuTheme(vItemsThemesSelectionnes.elementAt(t).getTheme().getNom());
      entrySetND=niveaux.entrySet();
      iND=entrySetND.iterator();
      while(iND.hasNext())
      {
        entryND=iND.next();
        itemNiveauDifficulte=entryND.getKey();
        // Looking up by the level item returns the same list as entryND.getValue().
        evs=getItemsEvaluationsDuNiveau(itemNiveauDifficulte);
        for(int i=0; i<evs.size(); i++)
        {
          ItemEvaluation ie=evs.elementAt(i);
          if (ie.isSelected())
            vEvaluations.addElement((EvaluationQuizz)ie.getEvaluation());
        }
      }
      ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
      ParametreDeTri parametre=new ParametreDeTri(Evaluation.DATE_ASC, "Date ancienne->r\u00e9cente");
      lesParametres.add(parametre);
      Collections.sort(vEvaluations, Evaluation.getComparator(lesParametres));

      // Sections follow the report-type checkboxes. Each section after the first starts a new
      // page, and each theme after the first also starts a new page.
      if (_cbMires.isSelected())
      {
        result.document.add(genereTableauMiresTousEleves(vItemsThemesSelectionnes.elementAt(t).getTheme(), vEvaluations));
      }
      if (_cbTemps.isSelected())
      {
        if (_cbMires.isSelected())
          result.document.newPage();
        result.document.add(genereTableauTempsTousEleves(vItemsThemesSelectionnes.elementAt(t).getTheme(), vEvaluations));
      }
      if (_cbReponses.isSelected())
      {
        if ((_cbMires.isSelected())||(_cbTemps.isSelected()))
          result.document.newPage();
        result.document.add(genereTableauReponsesTousEleves(vItemsThemesSelectionnes.elementAt(t).getTheme(), vEvaluations));
      }
      
      // No page break follows the last theme, which avoids a blank final page.
      if (t<vItemsThemesSelectionnes.size()-1)
      {
        result.document.newPage();
      }
    }
    
    return result;
  }


  /**
   * Header for a pupil report. Row 1 holds the application name and the checked levels (spanning
   * two rows); row 2 holds the theme name on a light grey background built locally from RGB 230,
   * 230, 230.
   */
  private PdfPTable genereCartoucheParEleve(Theme theme)
  {
    BaseColor couleurFondTitre=new BaseColor(230, 230, 230);
    float[] lesColonnes={1.0f, 1.0f};
    PdfPTable result=new PdfPTable(lesColonnes);
    result.setWidthPercentage(60);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    Paragraph p;

    p=new Paragraph(_nomApplication, FontFactory.getFont("Helvetica", 12.0f));
    p.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
    result.addCell(new PdfPCell(p));

    HashMap<ItemNiveauDifficulte, Vector<ItemEvaluation>> niveaux=getItemsNiveauxDifficulteDuTheme(theme.getNom());
    ItemNiveauDifficulte itemNiveauDifficulte;
    NiveauDifficulte niveauDifficulte;
    Set<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> entrySetND;
    Iterator<Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>>> iND;
    Map.Entry<ItemNiveauDifficulte, Vector<ItemEvaluation>> entryND;
    String lesNiveaux="";
    entrySetND=niveaux.entrySet();
    iND=entrySetND.iterator();
    while(iND.hasNext())
    {
      entryND=iND.next();
      itemNiveauDifficulte=entryND.getKey();
      niveauDifficulte=(NiveauDifficulte)itemNiveauDifficulte.getNiveauDifficulte();
      if (itemNiveauDifficulte.isSelected())
        lesNiveaux+=niveauDifficulte.getIntitule()+"\n";
    }
    p=new Paragraph(lesNiveaux, FontFactory.getFont("Helvetica", 10.0f));
    PdfPCell cellule=new PdfPCell(p);
    cellule.setRowspan(2);
    result.addCell(cellule);

    p=new Paragraph(theme.getNom(), FontFactory.getFont("Helvetica", 10.0f));
    cellule=new PdfPCell(p);
    cellule.setBackgroundColor(couleurFondTitre);
    result.addCell(cellule);

    result.setSpacingBefore(10.0f);

    return result;
  }

  /**
   * Pupil target table: a header row of dates, then a single row with this pupil's target per
   * evaluation of the theme. The header cells use half of the 30-point row height, that is 15
   * points.
   */
  public PdfPTable genereTableauMiresUnEleve(Theme theme, Vector<EvaluationQuizz> evs, Eleve eleve) throws DocumentException, IOException
  {
    float hauteurLigne=30.0f; 
    float[] largeursColonnes={1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    EvaluationQuizz e;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int i, ii;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    result.setHeaderRows(1);
    cellule=result.getDefaultCell();
    cellule.setFixedHeight(hauteurLigne/2);

    Phrase phrase;
    Font font=new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
    String dPrecedente="", dCourante;
    int occurence=1;
    for(i=0; i<evs.size(); i++)
    {
      e=evs.elementAt(i);
      if (e.getNom().equals(theme.getNom()))
      {
        dCourante=formateDate(e.getDateStart());
        if (dCourante.equals(dPrecedente))
          occurence++;
        else 
        {
          dPrecedente=dCourante;
          occurence=1;
        }
        dCourante+=(occurence>1 ? "-"+occurence : "");
        phrase=new Phrase(dCourante, font);
        cellule=new PdfPCell(phrase);
        cellule.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        result.addCell(cellule);
      }
    }
    result.completeRow();
    cellule=result.getDefaultCell();
    // The default cell returns to the full 30 points, so the cells completeRow adds to the target
    // row match it.
    cellule.setFixedHeight(hauteurLigne);
    Mire mire;

    Image image;
    for(ii=0; ii<evs.size(); ii++)
    {
      e=evs.elementAt(ii);
      if (e.getNom().equals(theme.getNom()))
      {
        // An evaluation the pupil did not take gets an empty cell, so each target stays under its
        // date.
        if (e.elevePresent(eleve))
        {
          mire=genereMire(e, eleve);
          if (mire!=null)
          {
            image=Image.getInstance(mire.getBufferedImage(150, 150), null);
            cellule=new PdfPCell(image, true);
            cellule.setFixedHeight(hauteurLigne);
            cellule.setPadding(hauteurLigne*0.05f);
            cellule.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            result.addCell(cellule);
          }
        }
        else
        {
          cellule=new PdfPCell();
          cellule.setFixedHeight(hauteurLigne);
          result.addCell(cellule);
        }
      }
    }
    result.completeRow();

    return result;
  }

  /**
   * Pupil time chart: a name row, then one chart built like the class version from the evaluations
   * of this theme that the pupil took.
   */
  private PdfPTable genereTableauTempsUnEleve(Theme theme, Vector<EvaluationQuizz> evs, Eleve eleve) throws DocumentException, IOException
  {
    float[] largeursColonnes={1};
    EvaluationQuizz e;
    DefaultCategoryDataset dataset;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int ii;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    result.setSpacingBefore(15.0f);

    Phrase phrase;
    String dPrecedente="", dCourante;
    Image image;
    JFreeChart chart;
    int occurence=1;
    phrase=new Phrase(eleve.getNomUsuel());
    cellule=new PdfPCell(phrase);
    result.addCell(cellule);
    dataset=new DefaultCategoryDataset();
    for(ii=0; ii<evs.size(); ii++)
    {
      e=evs.elementAt(ii);
      if ((e.getNom().equals(theme.getNom()))&&(e.elevePresent(eleve)))
      {
        dCourante=formateDate(e.getDateStart());
        if (dCourante.equals(dPrecedente))
          occurence++;
        else 
        {
          dPrecedente=dCourante;
          occurence=1;
        }
        // Numbering counts only evaluations the pupil took, so it can differ from the dates in the
        // target table.
        genereDataset(e, eleve, dataset, (occurence>1 ? occurence : 0));
      }
    }
    chart = ChartFactory.createLineChart("", "", "secondes",
                                         dataset,
                                         PlotOrientation.VERTICAL,
                                         false,false,false);
    CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.white);
    plot.setNoDataMessage("pas d'\u00e9valuation...");
    // As in the all-students chart, one second is added before clamping, so the axis reaches
    // at least 1.2 s even when getDureeReponse(true) is under 1000 ms; e.g. 2500 ms gives yMax 3
    // and an axis of 0 to 3.6 s.
    int yMax=getDureeReponse(true)/1000+1;
    if (yMax>maxDureeToleree) yMax=maxDureeToleree;
    plot.getRangeAxis().setRange(0, yMax*1.2);
    LineAndShapeRenderer renderer=(LineAndShapeRenderer)plot.getRenderer();
    renderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator("{2}", new DecimalFormat("0")));
    renderer.setSeriesPaint(0, Color.black);
    renderer.setSeriesItemLabelsVisible(0, true);
    image=Image.getInstance(chart.createBufferedImage(800, 150), null);
    result.addCell(new PdfPCell(image, true));

    return result;
  }

  /**
   * Pupil answer table: a nested one-column table with one cell per evaluation taken, wrapped in a
   * single outer cell.
   */
  private PdfPTable genereTableauReponsesUnEleve(Theme theme, Vector<EvaluationQuizz> evs, Eleve eleve) throws DocumentException, IOException
  {
    float[] largeursColonnes={1};
    EvaluationQuizz e;
    PdfPTable result=new PdfPTable(largeursColonnes);
    int i;
    PdfPCell cellule;
    result.setWidthPercentage(100);
    result.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
    result.setSpacingBefore(15.0f);

    String dPrecedente="", dCourante;
    int occurence=1;
    PdfPTable tReponses=new PdfPTable(new float[]{1});

    for(i=0; i<evs.size(); i++)
    {
      e=evs.elementAt(i);
      if ((e.getNom().equals(theme.getNom()))&&(e.elevePresent(eleve)))
      {
        dCourante=formateDate(e.getDateStart());
        if (dCourante.equals(dPrecedente))
          occurence++;
        else 
        {
          dPrecedente=dCourante;
          occurence=1;
        }
        tReponses.addCell(new Paragraph(genereListeReponses(eleve, e, (occurence>1 ? occurence : 0)), _policePDFReponses));
      }
    }
    cellule=new PdfPCell(tReponses);
    result.addCell(cellule);

    return result;
  }

  /**
   * Pupil report. It takes every checked evaluation regardless of theme, sorts them oldest first,
   * and lets each section builder filter them by theme name. Unlike the class report, it adds no
   * page breaks between sections or themes.
   */
  public ObjetPDF genererPDF(ObjetPDF result, Eleve eleve) throws DocumentException, FileNotFoundException, IOException
  {
    result=super.genererPDF(result, eleve);

    // Passing true keeps only checked evaluation items; unchecked ones never reach the pupil
    // report.
    Vector<ItemEvaluation> vItemEvaluationsSelectionnees=getLesItemsEvaluationsSelectionnes(true);

    Vector<EvaluationQuizz> evaluations=new Vector<EvaluationQuizz>();
    for(int i=0; i<vItemEvaluationsSelectionnees.size(); i++)
      evaluations.addElement((EvaluationQuizz)vItemEvaluationsSelectionnees.elementAt(i).getEvaluation());
    
    ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
    ParametreDeTri parametre=new ParametreDeTri(Evaluation.DATE_ASC, "Date ancienne->r\u00e9cente");
    lesParametres.add(parametre);
    Collections.sort(evaluations, Evaluation.getComparator(lesParametres));

    Vector<ItemTheme> vItemsThemesSelectionnes=getItemsThemesSelectionnes();

    for(int t=0; t<vItemsThemesSelectionnes.size(); t++)
    {
      result.document.add(genereCartoucheParEleve(vItemsThemesSelectionnes.elementAt(t).getTheme()));

      if (_cbMires.isSelected())
        result.document.add(genereTableauMiresUnEleve(vItemsThemesSelectionnes.elementAt(t).getTheme(), evaluations, eleve));

      if (_cbTemps.isSelected())
        result.document.add(genereTableauTempsUnEleve(vItemsThemesSelectionnes.elementAt(t).getTheme(), evaluations, eleve));

      if (_cbReponses.isSelected())
        result.document.add(genereTableauReponsesUnEleve(vItemsThemesSelectionnes.elementAt(t).getTheme(), evaluations, eleve));

    }
    
    return result;
  }


  /**
   * Finds this pupil's test in the evaluation by id and builds a target from its success count and
   * the evaluation's exercise count. It returns null when the pupil has no test there.
   */
  public Mire genereMire(Evaluation e, Eleve eleve)
  {
    int i;
    EvaluationQuizz eq=(EvaluationQuizz)e;
    Vector v;
    Epreuve epreuve=null;

    v=eq.getLesEpreuves();
    for(i=0; i<v.size(); i++)
    {
      // Clearing epreuve on each mismatch leaves it null when the loop ends without a match; with
      // an empty list it keeps its initial null.
      epreuve=(Epreuve)v.elementAt(i);
      if (epreuve.getEleve().getId().equals(eleve.getId()))
      {
        break;
      }
      else
        epreuve=null;
    }
    if (epreuve!=null)
    {
      Mire mire=new Mire();
      mire.setNbExercicesCorrects(epreuve.getNbSucces());
      mire.setNbExercices(eq.getNbExercices());
      return mire;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Repaints the three lists after the superclass update so their checkbox states show at once.
   */
  public void majPlugin()
  {
    super.majPlugin();
    _scThemes.repaint();
    _scNiveaux.repaint();
    _scEvaluations.repaint();
  }
}
