package net.lornelia.TbiAdmin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import javax.swing.event.ListSelectionListener;

import org.jfree.data.category.DefaultCategoryDataset;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;

import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Enregistrement;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.Exercice;
import net.lornelia.TbiGeneral.ItemObjet;
import net.lornelia.TbiGeneral.JListJButton;
import net.lornelia.TbiGeneral.JListMouseListener;
import net.lornelia.TbiGeneral.ObjetPDF;
import net.lornelia.TbiGeneral.TbiApp;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * base des plugins d'évaluation. Elle construit les listes des niveaux et des évaluations
 * (cases "Tous"), les cases des types de graphiques, le titre des rapports PDF, et fournit
 * les calculs de durée de réponse ; le plugin ajoute ses thèmes et ses tableaux.
 */
public abstract class PluginEvaluations extends JPanel
    implements ListSelectionListener, ItemListener, MouseListener
{
  private static final long serialVersionUID = 1L;

  ////  Le programme hôte et l'application évaluée  ////
  protected TbiApp      _app             = null;
  protected Application _application     = null;
  protected String      _nomApplication  = "";

  ////  Polices de l'interface  ////
  protected java.awt.Font _police        = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14);
  protected java.awt.Font _policeLibelle = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14);

  ////  Listes des niveaux de difficulté et des évaluations  ////
  protected JListJButton _listeNiveaux;
  protected JListJButton _listeEvaluations;
  protected JScrollPane  _scNiveaux;
  protected JScrollPane  _scEvaluations;
  protected JCheckBox    _cbNiveaux;
  protected JCheckBox    _cbEvaluations;

  ////  Types de graphiques du rapport  ////
  protected JCheckBox _cbMires;
  protected JCheckBox _cbTemps;
  protected JCheckBox _cbReponses;

  ////  Classe et élèves choisis dans le programme hôte  ////
  protected Classe        _laClasseSelectionnee  = null;
  protected Vector<Eleve> _lesElevesSelectionnes = null;

  ////  Rapports PDF  ////
  protected BaseColor               _couleurFondTitre  = new BaseColor(230, 230, 230);
  protected com.itextpdf.text.Font  _policePDFReponses = FontFactory.getFont(FontFactory.HELVETICA, 8.0f);


  public PluginEvaluations() {
    setOpaque(false);

    _listeNiveaux     = creeListe();
    _scNiveaux        = new JScrollPane(_listeNiveaux);
    _listeEvaluations = creeListe();
    _scEvaluations    = new JScrollPane(_listeEvaluations);

    _cbNiveaux     = creeCase("Tous", false);
    _cbEvaluations = creeCase("Tous", false);
    _cbNiveaux.addItemListener(this);
    _cbEvaluations.addItemListener(this);

    _cbMires    = creeCase("Mires", true);
    _cbTemps    = creeCase("Temps de r\u00e9ponse", true);
    _cbReponses = creeCase("R\u00e9ponses", true);
  }

  private JListJButton creeListe() {
    JListJButton liste = new JListJButton();
    liste.setFont(_police);
    liste.addListSelectionListener(this);
    liste.addMouseListener(new JListMouseListener(liste));
    liste.addMouseListener(this);
    return liste;
  }

  private JCheckBox creeCase(String texte, boolean coche) {
    JCheckBox cb = new JCheckBox(texte, coche);
    cb.setOpaque(false);
    cb.setFont(_policeLibelle);
    return cb;
  }


  ////  Ce que le programme hôte demande au plugin  ////
  public abstract String getNomApplication();
  public abstract String getVersionApplication();
  public abstract void chargeLesEvaluations();
  public abstract boolean generationPDFPossible();
  public abstract Vector<ItemEvaluation> getLesItemsEvaluationsSelectionnes(boolean seulementCochees);


  ////  Initialisation par le programme hôte  ////
  public void init(TbiApp app, Application application) {
    _app                   = app;
    _application           = application;
    _laClasseSelectionnee  = app.getClasseSelectionnee();
    _lesElevesSelectionnes = app.getElevesSelectionnes();
  }

  public void reset() {
    _listeNiveaux.clearSelection();
    _listeEvaluations.clearSelection();
  }

  public void majPlugin() {
    repaint();
  }

  // Panneau des cases des types de graphiques (le plugin le place)
  protected JComponent creePanneauTypesGraphiques() {
    Box box = Box.createVerticalBox();
    JLabel titre = new JLabel("Graphiques...");
    titre.setFont(_policeLibelle);
    box.add(titre);
    box.add(_cbMires);
    box.add(_cbTemps);
    box.add(_cbReponses);
    return box;
  }

  // Les niveaux de difficulté de l'application (le plugin les ajoute)
  protected Vector<ItemNiveauDifficulte> creeLesItemsNiveauxDifficulte() {
    return new Vector<ItemNiveauDifficulte>();
  }


  ////  Listeners  ////
  public void itemStateChanged(ItemEvent e) {
    // Les cases "Tous" cochent ou décochent les items présents dans une évaluation
    if (e.getSource() == _cbNiveaux) {
      selectionneTous(_listeNiveaux.getModel(), _cbNiveaux.isSelected());
    }
    if (e.getSource() == _cbEvaluations) {
      selectionneTous(_listeEvaluations.getModel(), _cbEvaluations.isSelected());
    }
    ((TbiAdmin) _app).majPlugin(this);
  }

  private void selectionneTous(ListModel modele, boolean coche) {
    for (int i = 0; i < modele.getSize(); i++) {
      ItemObjet item = (ItemObjet) modele.getElementAt(i);
      if (item.estPresentDansEvaluation()) {item.setSelected(coche);}
    }
  }

  public void valueChanged(ListSelectionEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}


  ////  Rapports PDF : le titre, le plugin ajoute ses tableaux  ////
  public ObjetPDF genererPDF(ObjetPDF oPDF) throws DocumentException, FileNotFoundException, IOException {
    ajouteTitre(oPDF, _nomApplication + " - Classe : " + _laClasseSelectionnee.getNom());
    return oPDF;
  }

  public ObjetPDF genererPDF(ObjetPDF oPDF, Eleve eleve) throws DocumentException, FileNotFoundException, IOException {
    ajouteTitre(oPDF, _nomApplication + " - Classe : " + _laClasseSelectionnee.getNom()
                      + " - El\u00e8ve : " + eleve.getNomUsuel());
    return oPDF;
  }

  private void ajouteTitre(ObjetPDF oPDF, String texte) throws DocumentException {
    Paragraph titre = new Paragraph(texte, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14.0f));
    titre.setAlignment(Element.ALIGN_CENTER);
    oPDF.document.add(titre);
  }


  ////  Durées de réponse (ms)  ////
  // La plus longue durée d'enregistrement des évaluations cochées (toutes si false)
  public int getDureeReponse(boolean seulementCochees) {
    int max = 0;
    Vector<ItemEvaluation> items = getLesItemsEvaluationsSelectionnes(seulementCochees);
    for (int i = 0; i < items.size(); i++) {
      Vector<Epreuve> epreuves = items.elementAt(i).getEvaluation().getLesEpreuves();
      for (int j = 0; j < epreuves.size(); j++) {
        Vector<Exercice> exercices = epreuves.elementAt(j).getLesExercices();
        for (int k = 0; k < exercices.size(); k++) {
          Vector<Enregistrement> enregistrements = exercices.elementAt(k).getLesEnregistrements();
          for (int l = 0; l < enregistrements.size(); l++) {
            max = Math.max(max, enregistrements.elementAt(l).getDuree());
          }
        }
      }
    }
    return max;
  }

  // Un point : le temps de réponse moyen (s) de l'élève dans l'évaluation,
  // en colonne la date suivie de "-occurrence" si occurrence > 0
  public void genereDataset(Evaluation evaluation, Eleve eleve, DefaultCategoryDataset dataset, int occurrence) {
    int total = 0, nombre = 0;
    Vector<Epreuve> epreuves = evaluation.getLesEpreuves();
    for (int j = 0; j < epreuves.size(); j++) {
      if (!epreuves.elementAt(j).getEleve().getId().equals(eleve.getId())) {continue;}
      Vector<Exercice> exercices = epreuves.elementAt(j).getLesExercices();
      for (int k = 0; k < exercices.size(); k++) {
        Vector<Enregistrement> enregistrements = exercices.elementAt(k).getLesEnregistrements();
        for (int l = 0; l < enregistrements.size(); l++) {
          total += enregistrements.elementAt(l).getDuree();
          nombre++;
        }
      }
    }
    String colonne = formateDate(evaluation.getDateStart()) + (occurrence > 0 ? "-" + occurrence : "");
    dataset.addValue((nombre > 0 ? total / 1000.0 / nombre : 0.0), eleve.getNomUsuel(), colonne);
  }


  ////  Utilitaires  ////
  public String formateDate(Calendar date) {
    return new SimpleDateFormat("dd/MM/yy").format(date.getTime());
  }

  public DefaultListModel Vector2Model(Vector v) {
    DefaultListModel modele = new DefaultListModel();
    for (int i = 0; i < v.size(); i++) {
      modele.addElement(v.elementAt(i));
    }
    return modele;
  }
}
