package net.lornelia.TbiAdmin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Log;
import net.lornelia.TbiGeneral.ObjetPDF;
import net.lornelia.TbiGeneral.TbiApp;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * il charge les classes du chemin configuré, un plugin d'évaluation par son nom de classe,
 * l'affiche, et écrit sur demande le rapport PDF de la classe ou celui d'un élève.
 */
public class TbiAdmin extends TbiApp
{
  private static final long serialVersionUID = 1L;

  ////  La classe choisie et le plugin  ////
  protected Classe            _classeSelectionnee = null;
  protected PluginEvaluations _plugin             = null;

  ////  Le panneau du plugin et sa barre  ////
  protected JPanel            _pPlugin;
  protected JButton           _bPdfClasse;
  protected JButton           _bPdfEleve;
  protected JComboBox<Eleve>  _cbEleves;


  public TbiAdmin(String nomFichierLog) {
    super(nomFichierLog);
    setTitle("TbiAdmin");

    // Chemin des classes lu dans la configuration, puis les classes
    initSuivantConfiguration();
    chargeLesClasses();

    _bPdfClasse = new JButton("PDF de la classe");
    _bPdfEleve  = new JButton("PDF de l'\u00e9l\u00e8ve");
    _cbEleves   = new JComboBox<Eleve>();
    _bPdfClasse.setEnabled(false);
    _bPdfEleve.setEnabled(false);
    _bPdfClasse.addActionListener(this);
    _bPdfEleve.addActionListener(this);

    Box barre = Box.createHorizontalBox();
    barre.add(_bPdfClasse);
    barre.add(Box.createHorizontalStrut(15));
    barre.add(_bPdfEleve);
    barre.add(Box.createHorizontalStrut(5));
    barre.add(_cbEleves);
    barre.add(Box.createHorizontalGlue());

    _pPlugin = new JPanel(new BorderLayout(0, 10));
    _pPlugin.setOpaque(false);
    _pPlugin.add(barre, BorderLayout.NORTH);
    _pMain.add(_pPlugin, "Plugin");
  }

  // Pas d'icône propre au remplaçant
  protected void setIcone() {
  }


  ////  Les classes : chargées tout de suite (les évaluations y cherchent leur classe)  ////
  public void chargeLesClasses() {
    if (_lesClasses == null) {_lesClasses = new DefaultListModel<Classe>();}
    else {_lesClasses.clear();}
    File[] lesFichiers = new File(getCheminDesClasses()).listFiles();
    if (lesFichiers != null) {
      Arrays.sort(lesFichiers);
      for (int i = 0; i < lesFichiers.length; i++) {
        if (lesFichiers[i].isFile() && lesFichiers[i].getName().toLowerCase().endsWith("-classe.zip")) {
          _lesClasses.addElement(new Classe(this, lesFichiers[i]));
        }
      }
    }
  }

  public String getCheminDesEvaluations() {
    // Le plugin ajoute le répertoire de son application
    return getCheminDesClasses() + File.separator + "evaluations";
  }

  public Classe setClasseSelectionnee(Classe classe) {
    _classeSelectionnee = classe;
    return _classeSelectionnee;
  }

  public Classe getClasseSelectionnee() {
    return _classeSelectionnee;
  }

  // Les élèves de la classe choisie
  public Vector<Eleve> getElevesSelectionnes() {
    return new Vector<Eleve>(_classeSelectionnee.getLesEleves());
  }


  ////  Le plugin  ////
  public PluginEvaluations chargePlugin(String nomClasse, Application application) throws Exception {
    _plugin = (PluginEvaluations) Class.forName(nomClasse).getDeclaredConstructor().newInstance();
    _cbEleves.removeAllItems();
    Vector<Eleve> eleves = getElevesSelectionnes();
    for (int i = 0; i < eleves.size(); i++) {
      _cbEleves.addItem(eleves.elementAt(i));
    }
    _plugin.init(this, application);
    _pPlugin.add(_plugin, BorderLayout.CENTER);
    setPanneau("Plugin");
    return _plugin;
  }

  // Mise à jour de la vue après un changement dans le plugin
  public void majPlugin(PluginEvaluations plugin) {
    boolean possible = plugin.generationPDFPossible();
    _bPdfClasse.setEnabled(possible);
    _bPdfEleve.setEnabled(possible && _cbEleves.getItemCount() > 0);
  }


  ////  Les rapports PDF  ////
  public File genereRapportClasse() throws Exception {
    ObjetPDF oPDF = new ObjetPDF("rapport-classe.pdf");
    _plugin.genererPDF(oPDF);
    oPDF.close();
    return new File("rapport-classe.pdf");
  }

  public File genereRapportEleve(Eleve eleve) throws Exception {
    String fichier = "rapport-" + eleve.getId() + ".pdf";
    ObjetPDF oPDF = new ObjetPDF(fichier);
    _plugin.genererPDF(oPDF, eleve);
    oPDF.close();
    return new File(fichier);
  }

  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    try {
      File fichier = null;
      if (e.getSource() == _bPdfClasse) {fichier = genereRapportClasse();}
      if (e.getSource() == _bPdfEleve)  {fichier = genereRapportEleve((Eleve) _cbEleves.getSelectedItem());}
      if (fichier != null) {
        message("Rapport \u00e9crit : " + fichier.getAbsolutePath(), MESSAGE_INFORMATION, 5000);
      }
    }
    catch (Exception ex) {
      message(ex, MESSAGE_ERREUR);
    }
  }


  ////  Exemple : lancé depuis le dossier d'exécution du quizz  ////
  // Argument facultatif : l'id de la classe (sinon la première)
  public static void main(String[] args) {
    try {
      TbiAdmin app = new TbiAdmin("TbiAdmin.log");
      Classe classe = null;
      if (args.length > 0) {classe = app.getClasseById(args[0]);}
      else if (app.getLesClasses().getSize() > 0) {classe = (Classe) app.getLesClasses().getElementAt(0);}
      if (classe == null) {
        System.err.println("Aucune classe trouv\u00e9e dans '" + app.getCheminDesClasses() + "'");
        System.exit(1);
      }
      app.setClasseSelectionnee(classe);
      app.chargePlugin("net.lornelia.pluginQuizzSonore.pluginEvaluations",
                       new Application(new File("TbiQuizzSonore")));
      app.setVisible(true);
    }
    catch (Exception e) {
      Log.logStatic(e);
      e.printStackTrace();
      System.exit(1);
    }
  }
}
