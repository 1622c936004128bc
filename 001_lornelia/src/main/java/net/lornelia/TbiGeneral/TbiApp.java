package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;

public class TbiApp
    extends JFrame
    implements ActionListener, ComponentListener
{

  private static final long serialVersionUID = 1L;

  protected static TbiApp _this = null;

  ////  Infos de configuration générale  ///
  protected TbiConfGenerale      _configuration;
  protected HashMap<Integer,Niveau> _lesNiveaux;
  private   String    _fichierConfNiveaux = "niveaux.xml";

  //// Affichage d'un message d'aide ////
  public static int MESSAGE_ERREUR          = 1;
  public static int MESSAGE_INFORMATION     = 2;
  public static int MESSAGE_AVERTISSEMENT   = 3;
  protected Message _message;

  // Ecran et affichage //
  protected GraphicsDevice _ecran        = null;
  protected boolean _ecranPrincipal      = true;
  protected boolean _init                = false;
  protected Color _cFond                 = Color.white;



  ////  Le conteneur général de l'application  ///
  protected JPanel _pFrame;

  ////  Panneau du haut  ////
  protected Box _pHaut;

  ////  Layered de l'application  ////
  protected JLayeredPane _pLayered;

  ////  Le panneau principal = Body  ////
  protected PanelMain _pMain;

  ////  Les boutons du panneau Haut ////
  protected JButton   _bQuitter;
  protected JButton   _bAPropos;
  protected JButton   _bIconifier;
  private   bouton    _logo;

  ////  Les classes  ////
  protected DefaultListModel _lesClasses = null;

  ////  Le lecteur ogg  ////
  protected OggPlayer _oggPlayer = new OggPlayer(this);
  protected Timer     _timer;


  ////  Les panneaux de l'application  ////
  // -> Panneau 1_Select_Ecran //
  protected PanelSelectEcran    _pSelectEcran;
  // -> Panneau 2_SelectClasseGeneral //
  protected PanelSelectClasseGen    _pSelectClasseGen;
  // -> Panneau 2_SelectEleveGeneral //
  protected PanelSelectEleveGen     _pSelectEleveGen;
  // -> Panneau _Config //
  protected PanelConfig             _pConfig;
  // -> Le panel où se déroule l'activité
  protected PanelJeu  _pTableauJeu;
  // -> Le panel où se déroule le titre
  protected PanelTitre  _pTitre;

  ////  Fichier de configuration de l'application  ///
  protected String _fichierConfGenApp = "TbiGeneralApp.conf";
  protected String _fichierConfGen    = "TbiGeneral.conf";
  protected String _fichierConf       = "";

  ////  Info sur la classe courante  ///
  protected Classe   _classe;

  ////  Info sur l'élève courant  ///
  protected Eleve _eleve;

  ////  Fichier log d'erreur  ////
  protected Log _log = null;

  ////  Infos sur l'application : nom, version, etc.  ////
  protected static ApplicationInfo _applicationInfo = new ApplicationInfo();

  ////  Définir les panneaux à passer après sélection du panel classe  ////
  protected Vector<String> _panneauxApresSelectClasse = new Vector<String>();
  // Définir les panneaux à passer après sélection de l'élève     ////
  protected Vector<String> _panneauxApresSelectEleve  = new Vector<String>();

  ////  L'épreuve  ////
  protected Epreuve _epreuve        = null;
  // Les évaluations //
  protected Vector<Evaluation> _lesEvaluations        = null;
  // L'évaluation courante //
  protected Evaluation _evaluationCourante             = null;
  // Les skins   //
  protected Skin   _skin                              = null;
  protected HashMap<String,Skin> _lesSkins            = null;


  // Taille des photos  //
  protected static int _largeurPhoto  = 200;
  protected static int _hauteurPhoto  = 200;
  protected static Dimension _dimensionPhoto = new Dimension(_largeurPhoto, _hauteurPhoto);

  // Taille des logos  //
  protected static int _largeurLogo  = 75;
  protected static int _hauteurLogo  = 75;

  protected static Dimension _dimensionLogo = new Dimension(_largeurLogo, _hauteurLogo);


  // Marges dans l'affichage
  protected static int _margeAffichage      = 10;


  //  Variables liées au fichier de configuration  ///
  // Utilisation du TBI //
  public static String _V_UtilisationTBI = "tbi";
  protected boolean    _avecTbi          = false;
  // Taille du curseur (virtuel) //
  public static String _V_TailleSouris  = "taillecurseur";
  protected int        _tailleCurseur   = 3;
  // Dimensions du TBI (ou autre) //
  public static String _V_LargeurTBI = "largeur-ecran-tbi";
  protected int        _largeurTbi   = 1024;
  public static String _V_HauteurTBI = "hauteur-ecran-tbi";
  protected int        _hauteurTbi   = 768;
  public static String _V_CoordXTBI = "coordx-ecran-tbi";
  protected int        _xTbi   = 0;
  public static String _V_CoordYTBI = "coordy-ecran-tbi";
  protected int        _yTbi   = 0;
  //  Utilisation des classes
  public static String _V_UtilisationDesClasses = "utilisationdesclasses";
  protected boolean    _utilisationDesClasses   = false;
  // Nom du chemin des classes
  public static String _V_CheminDesClasses = "chemindesclasses";
  protected String     _cheminDesClasses   = "";
  // Nombre d'exercices à réaliser (par défaut)
  public static String _V_NbExercices = "nbexercices";
  protected int        _nbExercices   = 10;
  // Nom du skin
  public static String _V_NomDuSkin = "nomduskin";
  protected String     _nomDuSkin   = ".";



  ////  Constructeur de base du programme  ////
  public TbiApp(String nomFichierLog){

    // The static back-reference is set first so that getThis() works for panels built later in
    // this constructor and for the class-loading thread.
    _this = this;

    // Paquetage des gestionnaires d'URL personnalisés
    System.setProperty("java.protocol.handler.pkgs","net.lornelia.protocol");

    ////  Chargement de la config du programme  ///
    _log                    = new Log(this, "logs/"+nomFichierLog);
    _configuration          = new TbiConfGenerale();
    // Index "0" holds the application-level file and index "1" the general one; both must load or
    // the program stops with exit code -1 before any window exists.
    if (!_configuration.chargeConfiguration("0", _fichierConfGenApp, false, false)) {System.exit(-1);}
    if (!_configuration.chargeConfiguration("1", _fichierConfGen, false, false)) {System.exit(-1);}

    // Initialiser la collection des skins
    _lesSkins               = new HashMap<String,Skin>();


    ////  Chargement de la conf des niveaux     ////
    chargeLesNiveaux();


    ////  Initialisation des boutons    ////
    _bQuitter   = new JButton("Q");
    _bAPropos   = new JButton("?");
    _bIconifier = new JButton("_");

    ////  Découpage pour simplification ////

    // Construction du layered
    _pLayered = new JLayeredPane();
    _pLayered.setOpaque(false);

    // Construction du panel principal qui contiendra tout le reste
    _pFrame   = new JPanel();
    _pFrame.setLayout(new BorderLayout());
    _pFrame.setOpaque(false);
    // A null layout on the frame means nothing is sized automatically: _pLayered and its children
    // only get bounds through setFullKiosque() or majAffichage().
    setLayout(null);
    this.add(_pLayered);
    _pFrame.setBorder(new EmptyBorder(_margeAffichage,_margeAffichage,_margeAffichage,_margeAffichage));

    // Construction du Panel des messages et d'accueil
    _pHaut = Box.createHorizontalBox();

      // Messages sent before _init is set, such as those of the level file loaded above, go to a
      // dialog instead of this area.
      _message = new Message(this);
      _pHaut.add(_message);
      _pHaut.add(Box.createHorizontalGlue());

      _pHaut.add(_bAPropos);
      _pHaut.add(Box.createHorizontalStrut(15));
      _pHaut.add(_bIconifier);
      _pHaut.add(Box.createHorizontalStrut(15));
      _pHaut.add(_bQuitter);

    _pHaut.setBackground(_cFond);
    _pFrame.add(_pHaut,BorderLayout.NORTH);

    // Listeners propres aux boutons
    _bQuitter.addActionListener(this);
    _bAPropos.addActionListener(this);
    _bIconifier.addActionListener(this);



    // Partie Main - body du programme
    _pMain    = new PanelMain(this);
    _pFrame.add(_pMain,BorderLayout.CENTER);


    //Ajout du logo du bas

    try {
      // If the logo cannot be loaded, _logo stays null and the add and setBounds calls on it below
      // will fail.
      _logo = new bouton(this.getRessource("/logo-caroline-et-serge-coude.png"));
    } catch (Exception e) {log(e);}

    // The frame panel sits on layer 0 and the logo on layer 1, so the logo is drawn above the
    // content.
    _pLayered.add(_pFrame, 0, 0);
    _pLayered.add(_logo, 1, 0);


    // Création et ajout à la carte des panneaux de base du prog.
    // - Panneau de début
    _pSelectEcran           = new PanelSelectEcran(this);
    // - Panneau de choix de la classe
    _pSelectClasseGen       = new PanelSelectClasseGen(this);
    // - Panneau de choix de l'élève
    _pSelectEleveGen        = new PanelSelectEleveGen(this);

    // Construction de la carte
    _pMain.add(_pSelectEcran, "SelectEcran");
    _pMain.add(_pSelectClasseGen, "SelectClasseGen");
    _pMain.add(_pSelectEleveGen, "SelectEleveGen");

    _lesEvaluations         = new Vector<Evaluation>();



    // setUndecorated must be called before the frame is first made displayable, otherwise Swing
    // throws an exception.
    this.setUndecorated(true);

    // From here on message() writes to the message bar instead of opening a dialog, and
    // setFullKiosque() does its work.
    _init = true;

    this.addComponentListener(this);

    setFullKiosque();
 }


  ////  Action sur les composants  ///
  public void componentHidden(ComponentEvent e) {
    // Hiding the window ends the program through the same checks as the quit button.
    this.quitter();
  }

  public void componentShown(ComponentEvent e) {
    setIcone();
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentResized(ComponentEvent e) {
  }


  // Affichage plein écran sur l'écran par défaut
  public void setFullKiosque() {
    // Guard so that a call before the panels exist does nothing.
    if (_init) {
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      _pFrame.setBounds(0, 0, dim.width, dim.height);
      _pLayered.setBounds(0, 0, dim.width, dim.height);
      this.setSize(dim.width, dim.height);
      this.setLocation(0, 0);
      // The logo keeps its fixed 75x75 size here, in the bottom-left corner inside the margin;
      // e.g. on a 1024x768 screen it sits at x=10, y=768-10-75=683.
      _logo.setBounds(_margeAffichage,
                      dim.height - _margeAffichage - _hauteurLogo,
                      _largeurLogo, _hauteurLogo);
    }
  }

  protected void setIcone() {
    try {
      this.setIconImage
          (new ImageIcon(getRessource("/" + _applicationInfo.getNom() + ".png")).
                         getImage());
    }
    catch (Exception ex) {
      log(ex);
    }
  }

  /**
   * Sizes the window to the chosen screen, then places the content in the board area, which equals
   * the screen when no board is used.
   */
  public void majAffichage() {
    Rectangle bounds = this.getBoundsEcran();
    this.setSize(bounds.width, bounds.height);
    this.setLocation(bounds.x, bounds.y);
    _pFrame.setBounds(this.getXTbi(), this.getYTbi(), this.getLargeurTbi(), this.getHauteurTbi());

    // Redéfinir la taille des composants du panneau Frame
    _pHaut.setPreferredSize(new Dimension(this.getLargeurTbi(), this.getHauteurTbi() / 15));

    // Taille logo par rapport à la taille de l'écran
    float facteurEchelle = this.getHauteurTbi() / 768f;
    int hauteurLogoAffiche = (int) (_hauteurLogo * facteurEchelle);
    int largeurLogoAffiche = (int) (_largeurLogo * facteurEchelle);

    // Affichage du logo
    _logo.setBounds(this.getXTbi() + _margeAffichage,
                    this.getYTbi() + this.getHauteurTbi() - _margeAffichage -
                    hauteurLogoAffiche, largeurLogoAffiche, hauteurLogoAffiche);

     _pHaut.revalidate();
     _pFrame.revalidate();
  }

  ////  Gestion de l'écran  ///
  public Rectangle getBoundsEcran() {
    // Without a chosen screen, the default toolkit screen at origin (0,0) is used.
    if (_ecran == null) {
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      return new Rectangle(0,0,dim.width,dim.height);
    }
    return _ecran.getDefaultConfiguration().getBounds();
  }

  public Rectangle getBoundsAffichage() {
    return _pFrame.getBounds();
  }

  public Color getCouleurFond() {
    return _cFond;
  }

  public Dimension getMainPanelSize() {
    return _pMain.getSize();
  }

  /**
   * The empty string makes file lookups relative to the working directory.
   */
  public String getRepertoireApplication() {
    return "";
  }

  ////  Listener  ////
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    // Action sur les boutons de la partie frame
    if(src == _bQuitter){
      this.quitter();
    }
    if(src == _bAPropos){
      this.aPropos();
    }
    if(src == _bIconifier){
      this.iconifier();
    }


    // Action sur les item
    if (src instanceof ItemEleveGen) {
      ItemEleveGen item = (ItemEleveGen) src;
      selectionneEleve(item.getEleve(), true);
    }
  }

  ////  Méthode pour quitter le programme
  protected void quitter() {
    // Arrêter et enregistrer une évaluation
    if (this.getUtilisationDesClasses() && _evaluationCourante != null) {
      // An evaluation that cannot yet end is still saved as far as possible, then the user must
      // confirm leaving it unsaved.
      if (!_evaluationCourante.peutSeTerminer()) {
        enregistrerLesEvaluations();
        String texte = "Une évaluation est en cours...\n";
        texte += "Êtes-vous sûr de vouloir quitter "+_applicationInfo.getNom()+" sans l'avoir sauvegardée ?";
        if (JOptionPane.showConfirmDialog(_pFrame, texte, "Quitter", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
          return;
        }
      }
      else {
        _evaluationCourante.stop();
        if (!enregistrerLesEvaluations()) {
          if (JOptionPane.showConfirmDialog(_pFrame, "Une erreur est survenue lors de l'enregistrement d'une évaluation...\nÊtes-vous sûr de vouloir quitter " + _applicationInfo.getNom() + " ?", "Quitter", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
            return;
          }
        }
        else {
          messageStatique("L'évaluation a été correctement enregistrée. Vous pouvez quitter " + _applicationInfo.getNom() + "...", TbiApp.MESSAGE_INFORMATION);
        }
      }
    }
      // Reached for every path that did not return on a "no" answer.
      System.exit(0);
  }


  ////  Méthode pour "mettre à propos de l'application"
  protected void aPropos() {
    // The title screen is refused while an evaluation runs so it is not interrupted.
    if (this.getUtilisationDesClasses() && _evaluationCourante != null) {
      this.message("Une évaluation est en cours...", this.MESSAGE_AVERTISSEMENT);
      return;
    }
    this.setPanneau("Titre");
  }

  ////  Méthode pour iconifier l'application
  protected void iconifier() {
    setExtendedState(this.ICONIFIED);
  }


  ////  Journal de log  ////
  public void log(String message) {
    // Logging is silently skipped before the log exists.
    if (_log != null) {_log.log(message);}
  }
  public void log(Exception e) {
    if (_log != null) {_log.log(e);}
  }


  ////  Infos de version, auteurs, nom appli,, etc... ////
  public static ApplicationInfo getApplicationInfo() {
    return _applicationInfo;
  }


  public void stopTimer() {
    // A cancelled java.util.Timer cannot be reused, so the reference is dropped and a new one must
    // be created.
    if (_timer != null) {_timer.cancel();}
    _timer = null;
  }


  ////  Gestion des skins  ////
  //  Sélectionner un skin  ///
  protected void setSkin(String nom) {
    //  Récupérer le skin et le sélectionner  ///
    _skin = _lesSkins.get(nom);
  }

  //  Récupérer l'objet skin courant  ///
  public Skin getSkin() {
    return _skin;
  }

  //  Récupérer le nom du skin courant
  public String getNomDuSkin() {
    if (_skin != null) {
      return _skin.getNom();
    }
    else {
      return _nomDuSkin;
    }
  }

  //  Charger tous les skins disponibles => tous les fichiers skin(n).jar  ///
  public void chargeLesSkins() {
    // Charger les skins, c'est-à-dire les fichiers skin*.jar
    //  en enlevant le ".jar" => clef du skin dans la hashmap _lesSkins
    try {
      // The map is emptied first so a reload only keeps skins still present on disk.
      _lesSkins.clear();

      // Parcours des fichiers du répertoire d'application
      File[] lesFichiers = new File(this.getRepertoireApplication()).listFiles();

      if (lesFichiers != null) {
        for (int i = 0; i < lesFichiers.length; i++) {
          // The prefix test is case-sensitive but the ".jar" test is not; the key is the file name
          // minus its last four characters, e.g. "skin2.jar" gives "skin2".
          if (lesFichiers[i].isFile() && lesFichiers[i].getName().startsWith("skin") && lesFichiers[i].getName().toLowerCase().endsWith(".jar")) {
            //  Récupérer le nom du fichier
            String nom = lesFichiers[i].getName().substring(0, lesFichiers[i].getName().length() - 4);
            // Instancier un skin
            _lesSkins.put(nom, new Skin(this, lesFichiers[i].getAbsolutePath(), nom));
          }
        }
      }
    }
    catch (Exception e) {
      // Any failure while building a skin is fatal and ends the program.
      this.messageStatique(e.toString(), TbiApp.MESSAGE_ERREUR);
      System.exit(-1);
    }
  }

  //  Retourner une hashmap des skins pour traitement extérieur  ///
  public HashMap<String,Skin> getLesSkins() {return _lesSkins;}


  //***************************************//
  //***  Gestion des niveaux de classe  ***//
  //***************************************//

  private boolean chargeLesNiveaux() {
    // Fichier...
    File fichier = new File(_fichierConfNiveaux);
    URL urlFichier = null;

    // A file on disk takes precedence; the copy inside the jar is only used when no such file
    // exists.
    if (!fichier.exists()) {
      urlFichier = getClass().getResource("/"+_fichierConfNiveaux);
      if (urlFichier == null) {
        this.message("\nLe fichier des niveaux " + fichier.getAbsolutePath() +
                     " est introuvable ou non accessible...\n",
                     this.MESSAGE_ERREUR);
        return false;
      }
    }

    // Chargement de la conf et de la lecture XML...
    try {
      if (urlFichier == null) {
        urlFichier = fichier.toURI().toURL();
      }
      if (urlFichier == null) {
        this.message("\nLe fichier des niveaux " + urlFichier +
                     " est introuvable ou non accessible...\n",
                     this.MESSAGE_ERREUR);
        return false;
      }

      // The map is reused across calls, so reloading overwrites entries with the same id but keeps
      // others.
      if (_lesNiveaux == null) {_lesNiveaux = new HashMap<Integer,Niveau>();}

      //  Création de l'objet lecteur du fichier XML
      IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
      // Le flux est fermé une fois lu, que le fichier soit valide ou non
      IXMLElement xml;
      try (java.io.InputStream flux = urlFichier.openStream()) {
        parser.setReader(new StdXMLReader(flux));
        xml = (IXMLElement)parser.parse();
      }

      Vector<XMLElement> xmlNiveaux = xml.getChildrenNamed("niveau");

      //  Parcours des niveaux
      for (int i = 0; i < xmlNiveaux.size(); i++) {
        XMLElement xmlNiveau  = xmlNiveaux.elementAt(i);
        String nom      = xmlNiveau.getAttribute("nom","niveau non défini");
        // An element without an id gets 0, and later elements with the same id replace earlier
        // ones.
        int    id       = xmlNiveau.getAttribute("id", 0);
        String style    = xmlNiveau.getAttribute("style", "");
        Niveau niveau = new Niveau(nom, id, style);

        _lesNiveaux.put(new Integer(id), niveau);
      }

      return true;
    }

    catch (MalformedURLException ex) {
      this.message("\nLe chemin du fichier des niveaux " + fichier.getAbsolutePath() +
                   " n'est pas valide...",
                   this.MESSAGE_INFORMATION);
      log(ex);
      return false;
    }
    catch (java.io.FileNotFoundException ex) {
      this.message("\nLe fichier des  niveaux n'est pas présent ou pas lisible...\n",
                   this.MESSAGE_ERREUR);
      log(ex);
      return false;
    }
    catch (XMLException ex) {
      this.message("\nLe fichier des niveaux n'est pas valide...\n",
                   this.MESSAGE_ERREUR);
      log(ex);
      return false;
    }
    catch (java.io.IOException ex) {
      this.message("\nErreur de lecture du fichier des niveaux...\n",
                   this.MESSAGE_ERREUR);
      log(ex);
      return false;
    }
    catch (Exception ex) {
      message("\nProblème à l'utilisation de la classe de parsage XML...\n", this.MESSAGE_ERREUR);
      log(ex);
      return false;
    }
  }

  public Niveau getNiveau(String id) {
    if(id != null && !id.equals("")) {

      // A non-numeric id throws NumberFormatException; null or empty gives null.
      return getNiveau(new Integer(id));
    }
    return null;
  }

  public Niveau getNiveau(int id) {
    return getNiveau(new Integer(id));
  }

  public Niveau getNiveau(Integer id) {
    return _lesNiveaux.get(id);
  }

  public HashMap<Integer,Niveau> getLesNiveaux() {
    return _lesNiveaux;
  }

  ////  Taille des photos  ////
  public static Dimension getDimensionPhoto() {
    return _dimensionPhoto;
  }

  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  //                                                                  //
  //                  GESTION DES CONFIGURATIONS                      //
  //                                                                  //
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////


  ///////////////////////////////
  //  Accès aux configurations  /
  ///////////////////////////////
  public String getConfiguration(String nom) {
    String valeur = _configuration.getConfiguration(nom);
    // Missing keys become "", so callers can compare with equals() without a null check.
    if (valeur == null) {return "";} ;
    return valeur;
  }


  ///////////////////////////////
  //  Set conf                 /
  ///////////////////////////////
  public boolean setConfiguration(String nom, String valeur) {
    // Without an index, values go to configuration "1", the general file, which is also the one
    // saved.
    return setConfiguration("1", nom, valeur);
  }

  public boolean setConfiguration(String index, String nom, String valeur) {
    return _configuration.setConfiguration(index, nom, valeur);
  }


  ///////////////////////////////
  //  Accès à la classe        /
  ///////////////////////////////
  public Classe setClasse(Classe classe) {
    _classe = classe;
    return _classe;
  }

  public Classe getClasse() {
    return _classe;
  }

  public Classe getClasseById(String id) {
    // Throws if the class list has not been loaded yet, since _lesClasses starts null.
    for (int i = 0; i < _lesClasses.getSize(); i++) {
      if (((Classe) _lesClasses.getElementAt(i)).getId().equals(id)) {
        return (Classe) _lesClasses.getElementAt(i);
      }
    }
    return null;
  }

  ///////////////////////////////
  //  Accès à l'eleve         /
  ///////////////////////////////
  public Eleve setEleve(Eleve eleve) {
    _eleve = eleve;
    return _eleve;
  }

  public Eleve getEleve() {
    return _eleve;
  }

  ///////////////////////
  //  Accès à l'épreuve  /
  ///////////////////////
  public Epreuve setEpreuve(Epreuve epreuve) {
    _epreuve = epreuve;
    return _epreuve;
  }

  public Epreuve getEpreuve() {
    return _epreuve;
  }

  ///////////////////////////////
  //  Accès à l'évaluation     /
  ///////////////////////////////
  public Evaluation setEvaluation(Evaluation evaluation) {
    _evaluationCourante = evaluation;
    return _evaluationCourante;
  }

  public Evaluation getEvaluation() {
    return _evaluationCourante;
  }

  ///////////////////////////////
  //  Accès aux évaluations     /
  ///////////////////////////////
  public Vector<Evaluation> getLesEvaluations() {
    return _lesEvaluations;
  }

  ///////////////////////////////
  //  Panneau de l'application /
  ///////////////////////////////
  public JPanel getPFrame() {
    return _pFrame;
  }


  ///////////////////////////////
  //  Configuration            /
  ///////////////////////////////
  // Taille du curseur //
  public void setTailleCurseur(int taille) {
    _tailleCurseur = taille;
  }

  public int getTailleCurseur(){
    return _tailleCurseur;
  }

  // Utilisation du TBI //
  public void setAvecTbi(boolean avec) {
    _avecTbi = avec;
  }

  public boolean getAvecTbi() {
    return _avecTbi;
  }
  // Largeur du TBI //
  public void setLargeurTbi(int largeur) {
    _largeurTbi = largeur;
  }

  public int getLargeurTbi() {
    // When the board is not used, all four board getters follow the current screen bounds instead
    // of the stored values.
    if (!_avecTbi) {return this.getBoundsEcran().width;}
    return _largeurTbi;
  }

  // Hauteur du TBI //
  public void setHauteurTbi(int hauteur) {
    _hauteurTbi = hauteur;
  }

  public int getHauteurTbi() {
    if (!_avecTbi) {return this.getBoundsEcran().height;}
    return _hauteurTbi;
  }

  // Coordonnée X du TBI //
  public void setXTbi(int x) {
    _xTbi = x;
  }

  public int getXTbi() {
    if (!_avecTbi) {return this.getBoundsEcran().x;}
    return _xTbi;
  }

  // Coordonnée Y du TBI //
  public void setYTbi(int y) {
    _yTbi = y;
  }

  public int getYTbi() {
    if (!_avecTbi) {return this.getBoundsEcran().y;}
    return _yTbi;
  }


  // Nombre d'exercices //
  public void setNbExercices(int nombre) {
    _nbExercices = nombre;
  }

  public int getNbExercices() {
    return _nbExercices;
  }



  // Logo
  public int getLargeurLogo() {
    return _largeurLogo;
  }

  public int getHauteurLogo() {
    return _hauteurLogo;
  }

  public Dimension getDimensionLogo() {
    return _dimensionLogo;
  }



  ////  Le panneau effectuant le tableau de jeu se définit ici  ///
  public PanelJeu getTableauJeu() {
    return _pTableauJeu;
  }




  ////  Les panneaux à passer après select classe ou select élève  ////
  public void addPanneauApresSelectClasse(String panel) {
    _panneauxApresSelectClasse.add(panel);
  }

  public void clearPanneauApresSelectClasse() {
    _panneauxApresSelectClasse.clear();
  }

  public String getPanneauApresSelectClasse(String type) {
    // "dernier" returns the last panel; any other value returns the first. An empty list throws
    // ArrayIndexOutOfBoundsException.
    if (type.equals("dernier")) {
      return _panneauxApresSelectClasse.elementAt(_panneauxApresSelectClasse.size() - 1);
    }
    else {
      return _panneauxApresSelectClasse.elementAt(0);
    }
  }

  public void addPanneauApresSelectEleve(String panel) {
    _panneauxApresSelectEleve.add(panel);
  }

  public void clearPanneauApresSelectEleve() {
    _panneauxApresSelectEleve.clear();
  }

  public String getPanneauApresSelectEleve(String type) {
    // Same rule as for the class list: "dernier" gives the last entry, anything else the first,
    // and an empty list throws.
    if (type.equals("dernier")) {
      return _panneauxApresSelectEleve.elementAt(_panneauxApresSelectEleve.size() - 1);
    }
    else {
      return _panneauxApresSelectEleve.elementAt(0);
    }
  }


  ////  Afficher un message d'aide/info  ///
  public void message(String Message, int TypeMessage) {

    // Before the constructor finishes, messages cannot use the message bar and are shown as modal
    // dialogs instead.
    if (_init) {
      // Gestion systématique dans le message //
      _message.setMessage(Message, TypeMessage);

      // Si erreur enregistrer l'erreur //
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(Message);
      }
    }
    // Dialog pour les messages en premier lieu
    else {
      // Dialog pour les message avant chargement => erreur dans le fichier de conf !!
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(Message);
      }
      messageStatique(Message, TypeMessage);
    }
  }

  public void message(Exception e, int TypeMessage) {

    if (_init) {
      // Gestion systématique dans le message //
      _message.setMessage(e.toString(), TypeMessage);

      // Si erreur enregistrer l'erreur //
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(e);
      }
    }
    // Dialog pour les messages en premier lieu
    else {
      // Dialog pour les message avant chargement => erreur dans le fichier de conf !!
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(e);
      }
      messageStatique(e.toString(), TypeMessage);
    }
  }

  public void message(String Message, int TypeMessage, int TempsMessage) {

    if (_init) {
      // Gestion systématique dans le message //
      _message.setMessage(Message, TypeMessage, TempsMessage);

      // Si erreur enregistrer l'erreur //
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(Message);
      }
    }
    // Dialog pour les messages en premier lieu
    else {
      // Dialog pour les message avant chargement => erreur dans le fichier de conf !!
      if (TypeMessage == MESSAGE_AVERTISSEMENT || TypeMessage == MESSAGE_ERREUR) {
        log(Message);
      }
      messageStatique(Message, TypeMessage);
    }
  }

  /**
   * Shows a modal dialog with no parent; an unknown type shows nothing.
   */
  public static void messageStatique(String message, int type) {
    if (type == MESSAGE_ERREUR) {
      JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.ERROR_MESSAGE);
    }
    if (type == MESSAGE_AVERTISSEMENT) {
      JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.WARNING_MESSAGE);
    }
    if (type == MESSAGE_INFORMATION) {
      JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.INFORMATION_MESSAGE);
    }
  }


  ////  Récupérer une URL correcte en fonction du chemin d'une ressource ***////
  public URL getRessource(String chemin) {
    // Tester le fichier classique
    File f = new File(chemin);

    // A file at the given path has priority over a resource with the same name in the jar.
    if (f.exists()) {
      try {
        return f.toURI().toURL();
      }
      catch (MalformedURLException ex) {
        this.message(ex.toString(), this.MESSAGE_ERREUR);
        this.log(ex);
      }
    }

    // Charger à partir du jar courant
    URL url = getClass().getResource(chemin);
    // A missing resource is reported and null is returned, so callers must handle null.
    if (url == null) {
      this.message("La ressource '" + chemin + "' n'a pas été trouvée...",
                   this.MESSAGE_ERREUR);
    }
    return url;
  }


  public URL getRessourceByConf(String nomConf) {
    return this.getRessource(this.getConfiguration(nomConf));
  }


  ////  Méthodes pour la gestion des écrans  ////
  public void setEcran(GraphicsDevice ecran, boolean ecranPrincipal) {
    _ecran          = ecran;
    _ecranPrincipal = ecranPrincipal;
  }

  public GraphicsDevice getEcran() {
    return _ecran;
  }

  public boolean isEcranPrincipal() {
    return _ecranPrincipal;
  }

  ////  Méthode pour changer de pannel  ///
  public void setPanneau(String pan) {
    ((CardLayout) _pMain.getLayout()).show(_pMain, pan);
    _pMain.revalidate();
  }

  ////  Récupérer l'objet TbiApp
  public static TbiApp getThis() {
    return _this;
  }


  ////  Méthodes permettant de charger la liste des classes  ////
  public void chargeLesClasses(final Panneau pSelectClasse) {

    // Time 0 is passed so that this message stays until the loading thread replaces it.
    this.message("Chargement des classes...",this.MESSAGE_INFORMATION,0);
    pSelectClasse.setEnabled(false);
    // The list model is reused so that views already bound to it keep seeing updates.
    if (_lesClasses == null) {_lesClasses = new DefaultListModel<Classe>();}
    else {_lesClasses.clear();}


    // Lancement du thread de chargement
    new Thread(new Runnable() {
      public void run() {

        // Parcours des classes
        File[] lesFichiers = new File(getConfiguration(_V_CheminDesClasses)).listFiles();

        if (lesFichiers != null) {
          for (int i = 0; i < lesFichiers.length; i++) {
            // Only files ending in "-classe.zip", in any case, are treated as classes.
            if (lesFichiers[i].isFile() && lesFichiers[i].getName().toLowerCase().
                endsWith("-classe.zip")) {
              final Classe classe = new Classe(getThis(), lesFichiers[i]);
              // Le modèle, lu par la liste affichée, ne change que sur le fil de Swing
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  _lesClasses.addElement(classe);
                  classe.getItemClasse().setEnabled(false);
                }
              });
            }
          }
        }
        // Mettre à jour l'écran du panel select classe
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            pSelectClasse.setEnabled(true);
            if (_lesClasses.getSize() > 0) {
              message("Chargement des classes : " + _lesClasses.getSize() +
                            " trouvée" + (_lesClasses.getSize() > 1 ? "s" : "") + " !",
                      MESSAGE_INFORMATION, 3000);
            }
            else {
            message("Chargement des classes : aucune classe trouvée...",
                    MESSAGE_AVERTISSEMENT, 3000);
          }
          // Evaluations are loaded only after the classes, since their stored data refers to
          // classes and students.
          chargeLesEvaluations();
          }
        });
      }
    }).start();

  }


  ////  Méthodes pour la gestion des classes
  public boolean getUtilisationDesClasses()
  {
    return _utilisationDesClasses;
  }
  public void setUtilisationDesClasses(boolean isUtilise) {
    _utilisationDesClasses = isUtilise;
  }
  public String getCheminDesClasses()
  {
    return _cheminDesClasses;
  }
  public void setCheminDesClasses(String chemin) {
    _cheminDesClasses = chemin;
  }
  public String getCheminDesEvaluations()
  {
    // For example, with classes in "C:\ecole" and an application named "X", evaluations go to
    // "C:\ecole\evaluations\X" on Windows.
    return _cheminDesClasses+File.separator+"evaluations"+File.separator+_applicationInfo.getNom();
  }
  public DefaultListModel getLesClasses() {
    return _lesClasses;
  }


  /////////////////////////////////
  //  Lecture d'un son ogg       //
  /////////////////////////////////
  public void play(URL son) {
    _oggPlayer.play(son);
  }

  public void stopPlayer() {
    _oggPlayer.stop();
  }

  public boolean isPlaying() {
    // "Playing" means the player does not report itself ready.
    return !_oggPlayer.pret();
  }


  ////  GESTION DE SAUVEGARDE DE LA CONFIGURATION //
  public boolean sauveConfiguration() {
    // Current field values are copied into configuration "1" before it is written, so unsaved
    // changes in memory are kept.
    setConfiguration("1",_V_TailleSouris, Integer.toString(_tailleCurseur));
    setConfiguration("1",_V_UtilisationTBI, (_avecTbi?"oui":"non"));
    setConfiguration("1",_V_LargeurTBI, Integer.toString(_largeurTbi));
    setConfiguration("1",_V_HauteurTBI, Integer.toString(_hauteurTbi));
    setConfiguration("1",_V_CoordXTBI, Integer.toString(_xTbi));
    setConfiguration("1",_V_CoordYTBI, Integer.toString(_yTbi));
    setConfiguration("1",_V_CheminDesClasses, _cheminDesClasses);
    setConfiguration("1",_V_NbExercices, Integer.toString(_nbExercices));

    return sauveConfiguration("1");
  }


  protected boolean sauveConfiguration(String index) {
    boolean reussi = _configuration.sauveConfiguration(index);
    if (reussi) {
      this.message("Enregistrement de la configuration bien effectué", MESSAGE_INFORMATION);
    }
    else {
      this.message("Problème lors de l'enregistrement de la configuration",
                   this.MESSAGE_ERREUR);
    }
    return reussi;
  }

  ////  INITIALISATION SUIVANT CONFIGURATION //
  public void initSuivantConfiguration() {
    // Gestion de la taille du curseur selon configuration
    if (getConfiguration(_V_TailleSouris).equals("1")) {
      setTailleCurseur(1);
    } else if (getConfiguration(_V_TailleSouris).equals("2")) {
      setTailleCurseur(2);
    } else {
      // Par défaut
      setTailleCurseur(3);
    }

    // Gestion de la configuration du TBI : utilisation ou pas, configurations
    if (getConfiguration(_V_UtilisationTBI).toLowerCase().equals("oui")) {
      setAvecTbi(true);
    }
    else {
      setAvecTbi(false);
    }
    if (!getConfiguration(_V_LargeurTBI).equals("")) {
      // A non-numeric value throws NumberFormatException and stops the rest of this setup.
      setLargeurTbi(Integer.parseInt(getConfiguration(_V_LargeurTBI)));
    }
    if (!getConfiguration(_V_HauteurTBI).equals("")) {
      setHauteurTbi(Integer.parseInt(getConfiguration(_V_HauteurTBI)));
    }
    if (!getConfiguration(_V_CoordXTBI).equals("")) {
      setXTbi(Integer.parseInt(getConfiguration(_V_CoordXTBI)));
    }
    if (!getConfiguration(_V_CoordYTBI).equals("")) {
      setYTbi(Integer.parseInt(getConfiguration(_V_CoordYTBI)));
    }

    // Gestion de la configuration des classes : utilisation ou pas, lecture du chemin
    if (getConfiguration(_V_UtilisationDesClasses).toLowerCase().equals("non")) {
      setUtilisationDesClasses(false);
    }
    else {
      setUtilisationDesClasses(true);
    }
    // getConfiguration() never returns null, so this always applies, possibly setting an empty
    // path.
    if (getConfiguration(_V_CheminDesClasses) != null) {
      setCheminDesClasses(getConfiguration(_V_CheminDesClasses));
    }

    //  Gestion des skins
    chargeLesSkins();
    if (!getConfiguration(_V_NomDuSkin).equals("")) {
      setSkin(getConfiguration(_V_NomDuSkin));
    }
    else {
      setSkin(_nomDuSkin);
    }
  }


  ////  Méthode selectionne élève
  public void selectionneEleve(Eleve eleve, boolean avecAffichage) {

    //  L'élève a déjà été sélectionné, il ne fait rien  ////
    if (!avecAffichage || eleve.getItemEleve().estSelectionne()) { return;}
    //  Sélection de l'élève
    setEleve(eleve);
    // Démarrer une évaluation ?
    if (_evaluationCourante != null) {
      // Ajouter l'épreuve à l'évaluation et la démarrer : création d'un nouveau résultat
      _epreuve = _evaluationCourante.addEpreuve(
          this.getNewEpreuve());
      _epreuve.start();
    }

    // Changer le panneau
    setPanneau(getPanneauApresSelectEleve("premier"));

  }

  public Epreuve getNewEpreuve() {
    return new Epreuve(this);
  }

  public Epreuve getNewEpreuve(Classe classe, IXMLElement epreuve) throws Exception {
    return new Epreuve(this, classe, epreuve);
  }


  public Evaluation getNewEvaluation() {
    return new Evaluation(this);
  }

  public Evaluation getNewEvaluation(IXMLElement evaluation) throws Exception {
    Evaluation eval = new Evaluation(this);
    eval.chargeEvaluation(evaluation);
    return eval;
  }

  public Evaluation getNewEvaluation(String filePath) throws Exception {
    return new Evaluation(this, filePath);
  }


  public boolean demarreNouvelleEvaluation() {
    if (!this.getUtilisationDesClasses()) {return false;}
    int question = JOptionPane.showConfirmDialog(_pFrame,
        "Souhaitez-vous démarrer une évaluation ?", "Nouvelle évaluation ?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // The user is asked first, but a running evaluation that cannot end blocks the new one
    // whatever the answer.
    if (_evaluationCourante != null) {
      if (!_evaluationCourante.peutSeTerminer()) {
        this.message("Une évaluation est en cours...",this.MESSAGE_AVERTISSEMENT);
        return false;
      }
      // Enregistrer l'évaluation courante si valable
      _lesEvaluations.add(_evaluationCourante);
      try {
        _evaluationCourante.enregistrer(getCheminDesEvaluations());
        this.message("Enregistrement de l'évaluation "+_evaluationCourante.getNom()+" réussi...",this.MESSAGE_INFORMATION);
      }
      catch (Exception e) {
        this.message("Problème lors de l'enregistrement de l'évaluation "+_evaluationCourante.getNom()+
            "... "+e.toString(), this.MESSAGE_ERREUR);
      }
    }
    if (question == JOptionPane.NO_OPTION) {
      // Sans nouvelle évaluation, les élèves suivants ne sont plus évalués
      setEvaluation(null);
      return false;
    }
    else {
      // Instancier l'évaluation
      Evaluation eval = setEvaluation(getNewEvaluation());

      // Initialiser l'évaluation avec les données nécessaires
      initEvaluation(eval);

      // Et la démarrer...
      eval.start();
    }
    return true;
  }


  //* Chargement des évaluations  **
  public void chargeLesEvaluations() {
    this.message("Chargement des évaluations...", this.MESSAGE_INFORMATION, 0);
    // The list is emptied first, so evaluations that fail to load disappear from memory.
    _lesEvaluations.clear();

    // Parcours des évaluations
    File[] lesFichiers = new File(getCheminDesEvaluations()).listFiles();

    int nbErreur = 0; // Pour stocker le nombre d'évaluations erronées

    if (lesFichiers != null) {
      for (int i = 0; i < lesFichiers.length; i++) {
        // Only files ending in "-eval.xml", case-sensitive, are read; an unreadable one is counted
        // and skipped.
        if (lesFichiers[i].isFile() && lesFichiers[i].getName().endsWith("-eval.xml")) {
          try {
            Evaluation eval = getNewEvaluation(lesFichiers[i].getAbsolutePath());
            _lesEvaluations.addElement(eval);
          }
          catch(Exception e) {
            this.message(e.toString(), this.MESSAGE_AVERTISSEMENT, 3000);
            nbErreur++;
          }
        }
      }
    }

    /* TRI DES ÉVALUATIONS PAR DATES   //
     * Pour l'instant : trier les dates récentes sur les plus anciennes */
    if(_lesEvaluations.size() > 0) {
      // Récupérer les paramètres de tri
      ArrayList<ParametreDeTri> parametres = Evaluation.getParametresDeTri();
      // Ne garder que le paramètre 'date'
      Iterator<ParametreDeTri> iterateur = parametres.iterator();
      while (iterateur.hasNext()) {
        if(!iterateur.next().getIntitule().equals("Date récente->ancienne")) {
          iterateur.remove();
        }
      }

      // Construire le comparator associé
      Comparator comparator = Evaluation.getComparator(parametres);

      // Faire le tri des évaluations suivant l'ordre tri
      Collections.sort(_lesEvaluations, comparator);

      // Enfin, on envoie un message d'information
      this.message("Chargement des évaluations : " + _lesEvaluations.size() +
                         " trouvée" + (_lesEvaluations.size() > 1 ? "s" : "") + " !" +
                         (nbErreur > 0 ?
                          " (+ " + nbErreur + " erronnée" +
                          (nbErreur > 1 ? "s" : "") + ")" : ""),
                         (nbErreur > 0 ?
                          this.MESSAGE_AVERTISSEMENT :
                          this.MESSAGE_INFORMATION), 3000);
    }
    else {
      this.message("Chargement des évaluations : aucune évaluation trouvée..."+(nbErreur > 0 ?
                   " (+ " + nbErreur + " erronnée" +
                   (nbErreur > 1 ? "s" : "") + ")" : ""),
                   (nbErreur > 0 ?
                    this.MESSAGE_AVERTISSEMENT :
                    this.MESSAGE_INFORMATION), 3000);
    }
  }


  /**
   * Stops at the first save failure and returns false; later evaluations are not attempted.
   */
  public boolean enregistrerLesEvaluations() {
    Evaluation eval;
    for (int i = 0; i < _lesEvaluations.size(); i++) {
      eval = _lesEvaluations.elementAt(i);
      if (!eval.estEnregistree() && eval.peutSeTerminer()) {
        try {
          eval.enregistrer(this.getCheminDesEvaluations());
        }
        catch(Exception e) {
          e.printStackTrace();
          this.message("Erreur lors de l'enregistrement de l'évaluation : "+e.toString(),this.MESSAGE_ERREUR);
          return false;
        }
      }
    }

    // L'évaluation courante
    if (!_evaluationCourante.estEnregistree() && _evaluationCourante.peutSeTerminer()) {
      try {
        _evaluationCourante.enregistrer(this.getCheminDesEvaluations());
      }
      catch(Exception e) {
        e.printStackTrace();
        this.message("Erreur lors de l'enregistrement de l'évaluation : "+e.toString(),this.MESSAGE_ERREUR);
        return false;
      }
    }
    return true;
  }


  ////  Annuler une épreuve
  public void annuleEpreuve() {
    // The current test is cleared even when no evaluation is running.
    if (_epreuve != null && _evaluationCourante != null) {
      _evaluationCourante.annuleEpreuve(_epreuve);
    }
    setEpreuve(null);
  }

  ///////////////////////////////////////////////////////////////
  //////////////////       gestion des évaluations     //////////
  ///////////////////////////////////////////////////////////////
  public void initEvaluation(Evaluation evaluation) {
    evaluation.setNom(genereNomEvaluation());
    evaluation.setCle(genereCleEvaluation());
    evaluation.setVersionApplication(genereVersionEvaluation());
    if(getSkin()!=null) {evaluation.setLangue(getSkin().toString());};
  }

  public String genereCleEvaluation() {
    // The key is the application name followed by "-"; genereMiresEvaluations() uses it to show
    // only evaluations of this application.
    return getApplicationInfo().getNom()+"-";
  }

  public String genereNomEvaluation() {
    return "Evaluation";
  }

  public String genereVersionEvaluation() {
    return getApplicationInfo().getVersion();
  }

  // Générer une mire type
  public ItemMire genereItemMire(PanelJeu panelJeu) {
    return new ItemMire(panelJeu);
  }

  // Créer les items de la mire destinées à afficher les épreuves des évaluations //
  public void genereMiresEvaluations(PanelJeu panelJeu, ItemMire mire, Box boxParent) {

    // The box is rebuilt from scratch, with the header item first.
    boxParent.removeAll();

    mire.setAlignmentX(Box.LEFT_ALIGNMENT);
    boxParent.add(mire);


    Evaluation eval;
    Epreuve    epreuve;

    for (int i = 0; i < _lesEvaluations.size(); i++) {
      eval = _lesEvaluations.elementAt(i);

      // Vérification ! Ne pas afficher ni l'évaluation courante
      // ni les évaluations d'une autre clé !
      if (eval == getEvaluation() ||
          !eval.getCle().equals(genereCleEvaluation())) { continue; }

      Vector<Epreuve> epreuves = eval.getLesEpreuves();

      for (int j = 0; j < epreuves.size(); j++) {
        epreuve = epreuves.elementAt(j);

        // Vérification ! Ne prendre en compte que les épreuves de l'élève courant...
        if (!epreuve.getEleve().getId().equals(getEleve().getId())) {continue;}

        // Générer l'item
        ItemMire item = this.genereItemMire(panelJeu);
        item.setNbExercicesCorrects(epreuve.getNbSucces());
        item.setNbExercices(eval.getNbExercices());

        item.setDate(epreuve.getDateStart());

        // Remettre le layout à gauche /////////
        item.setAlignmentX(Box.LEFT_ALIGNMENT);
        // Ajouter l'item à la box globale
        boxParent.add(item);
      }
    }
  }

  public ItemEleveGen genereItemEleve(Eleve eleve) {
    ItemEleve item = new ItemEleve(eleve);
    item.addActionListener(this);
    return item;
  }

  public ItemClasseGen genereItemClasse(Classe classe) {
    return new ItemClasse(classe);
  }

  // Vérifier que chaque id de classe est bien unique
  public boolean verifieUniciteIdClasse(Classe classeRef, String idRef) {
    for(int i=0; i< _lesClasses.size(); i++) {
      Classe classe = (Classe) _lesClasses.get(i);
      if(classe.getId().equals(idRef) && classeRef != classe) {return false;}
    }
    return true;
  }

  // Retourner les élèves sélectionnés (null par défaut)
  public Vector<Eleve> getElevesSelectionnes() {
    return null;
  }

  // Retourner la classe sélectionnée (null par défaut)
  public Classe getClasseSelectionnee() {
    return null;
  }

  ///////////////////////////////////////////////////////////////
  //////////////            jour de la semaine     //////////
  ///////////////////////////////////////////////////////////////
  public static String getJourDeLaSemaine(Calendar date) {
    // Calendar.DAY_OF_WEEK is always one of the seven constants, so the final empty string is only
    // a fallback for the compiler.
    switch (date.get(Calendar.DAY_OF_WEEK)) {
      case Calendar.MONDAY: {
        return "Lundi";
      }
      case Calendar.TUESDAY: {
        return "Mardi";
      }
      case Calendar.WEDNESDAY: {
        return "Mercredi";
      }
      case Calendar.THURSDAY: {
        return "Jeudi";
      }
      case Calendar.FRIDAY: {
        return "Vendredi";
      }
      case Calendar.SATURDAY: {
        return "Samedi";
      }
      case Calendar.SUNDAY: {
        return "Dimanche";
      }
    }

    return "";
  }

}
