/*
 * Main window of the sound quiz. The constructor loads the application configuration (level "2"),
 * then the user configuration (level "3"), and applies the settings. It then registers the screens
 * under card names and shows "Titre"; a timer moves on to "SelectEcran" after ten seconds. Last,
 * it scans the themes folder for themes. initSuivantConfiguration reads the image count,
 * spoken-name flag and themes path into fields, and sauveConfiguration writes them back to level
 * "3". The selected theme caps the image count and is part of the evaluation key.
 */
package net.lornelia.TbiQuizzSonore;

import java.awt.Cursor;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;

import net.n3.nanoxml.IXMLElement;
import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.Log;
import net.lornelia.TbiGeneral.PanelSelectEcran;
import net.lornelia.TbiGeneral.TbiApp;

public class TbiQuizzSonore extends TbiApp
{

	private static final long serialVersionUID = 1L;

	/**
	 * Disabled while chargeLesThemes rebuilds the theme list, then enabled again.
	 */
	private PanelSelectTheme		_pSelectTheme;
	
	/**
	 * Holds one Theme per valid theme folder. chargeLesThemes clears and refills it, and
	 * getLesThemes hands it out.
	 */
	private DefaultListModel		_lesThemes;
	private Theme					_themeSelectionne;
	
	
	
	public static String _V_NbImagesProposees = "nbimagesproposees";
	/**
	 * Set to 2, 3 or 4 by initSuivantConfiguration. getNbImagesProposees lowers it to the size of
	 * the selected theme.
	 */
	private int _nbImagesProposees;

	public static String _V_CheminDesThemes = "chemindesthemes";
	private String					_cheminDesThemes;

	public static String _V_NomPrononce = "nomprononce";
	/**
	 * When true, selecting a student plays that student's audio, and the game board plays the name
	 * of a clicked thumbnail.
	 */
	private boolean					_avecNomPrononce;

	
	
	public TbiQuizzSonore( String nomFichierLog )
	{
		super( nomFichierLog );

		_lesThemes = null;
		_themeSelectionne = null;
		_nbImagesProposees = 2;

		_cheminDesThemes = ".";
		_avecNomPrononce = true;
		
		_applicationInfo = new ApplicationInfoQuizz();
		this.setTitle( _applicationInfo.getNom() + " " + _applicationInfo.getVersion() );
	
		// Resolves to "TbiQuizzSonore/TbiQuizzSonore.conf", because getRepertoireApplication
		// returns "TbiQuizzSonore".
		_fichierConf = getRepertoireApplication() + "/" + "TbiQuizzSonore.conf";
		
		// Choix du skin par défaut :
		_nomDuSkin = "skinPetits";

		// On charge la configuration de l'application (skins) :
		if( !_configuration.chargeConfiguration( "2", "TbiQuizzSonoreApp.conf", false, false ) ){
			// Failing to load either level ends the process with status -1 before any screen is
			// built.
			System.exit( -1 );
		}

		// Puis on charge la configuration de l'utilisateur :
		if( !_configuration.chargeConfiguration( "3", _fichierConf, false, false ) ){
			// Dans ce cas, il n'y a pas moyen de continuer :
			System.exit( -1 );
		}

		// Built before PanelSelectTheme exists, so getLesThemes returns this model instead of null
		// from here on.
		_lesThemes = new DefaultListModel();
		
		// Prépare les écrans :

		// Ecran d'info :
		_pSelectEcran = new PanelSelectEcran( this );
		_pMain.add( _pSelectEcran, "SelectEcran" );

		// Séquençage des panneaux :
		addPanneauApresSelectClasse( "SelectTheme" );
		// Names the card shown after class selection and the one shown after student selection;
		// the panels are added below under the same names.
		addPanneauApresSelectEleve( "TableauJeu" );
		_pSelectTheme = new PanelSelectTheme( this );
		_pMain.add( _pSelectTheme, "SelectTheme" );

		_pTitre = new PanelTitreQuizz( this );
		_pMain.add( _pTitre, "Titre" );
		
		// Couleur de fond : on configure le JFrame car le JPanel est transparent
		// (la couleur de fond est dans le fichier de config)
		this.getContentPane().setBackground( _cFond );

		// Applies the settings loaded above before the game board is built.
		initSuivantConfiguration();
		
		// The game board constructor ends the process if no skin is found, so the skin must be
		// available by this point.
		_pTableauJeu = new PanelTableauJeu( this );
		_pMain.add( _pTableauJeu, "TableauJeu" );

		// Panneau de config (après, comme ça ils auront le bon curseur) :
		_pConfig = new PanelConfigQuizz( this );
		_pMain.add( _pConfig, "Config" );

		// On affiche le premier panneau :
		this.setPanneau( "Titre" );
		// On passe automatiquement à l'écran suivant :
		_timer = new Timer();
		// Runs once, 10000 ms after the title screen appears: it switches to "SelectEcran" and
		// stops the timer.
		_timer.schedule( new TimerTask() {
			
			@Override
			public void run()
			{
				TbiQuizzSonore.this.setPanneau( "SelectEcran" );									
				TbiQuizzSonore.this.stopTimer();
			}
		}, 10000 );

		this.setVisible( true );
		
		// Called last, after the window is visible and PanelSelectTheme exists, because
		// chargeLesThemes disables and re-enables that panel.
		chargeLesThemes();
	}

	public String getRepertoireApplication()
	{
		return "TbiQuizzSonore";
	}
	
	public void chargeLesThemes()
	{
		message( "Chargement des thèmes...", TbiApp.MESSAGE_INFORMATION, 0 );
		
		_pSelectTheme.setEnabled( false );
		_lesThemes.clear();
		Theme theme = null;
		
		// Reads the path from the configuration, not from _cheminDesThemes. listFiles returns null
		// when the path is not a readable directory, and in that case no theme is found.
		File lesFichiers[] = new File( getConfiguration( TbiQuizzSonore._V_CheminDesThemes ) ).listFiles();
		if( lesFichiers != null ){
			for( int i=0; i<lesFichiers.length; i++ ){
				if( lesFichiers[ i ].isDirectory() ){
					// On vérifie que le fichier "description.txt" existe :
					File fTheme = new File( lesFichiers[ i ], "description.txt" );
					// "icon.jpg" doit être présent :
					File fIcone = new File( lesFichiers[ i ], "icon.jpg" );
					
					// A subfolder counts only if it has both description.txt and icon.jpg. If
					// Theme fails to build, that folder is skipped with a warning and the scan
					// goes on.
					if( fTheme.exists() && fIcone.exists() ){
						try{
							theme = new Theme( lesFichiers[ i ] );
							_lesThemes.addElement( theme );
						} catch( Exception e ){
							message( e, TbiApp.MESSAGE_AVERTISSEMENT );
						}
					}
				}
			}
		}
		_pSelectTheme.setEnabled( true );
		
		if( _lesThemes.getSize() > 0 ){
			// The ending follows the count: 1 gives "1 trouvé !", and 3 gives "3 trouvés !".
			message( "Chargement des thèmes : " + _lesThemes.getSize() + " trouv" + (_lesThemes.getSize() > 1 ? "és" : "é") + " !", TbiApp.MESSAGE_INFORMATION, 3000 );
		} else {
			message( "Chargement des thèmes : aucun thème trouvé...", TbiApp.MESSAGE_AVERTISSEMENT, 3000 );
		}
	}

	public void initSuivantConfiguration()
	{
		super.initSuivantConfiguration();

		// A value that is not a number throws NumberFormatException here.
		this.setNbExercices( Integer.parseInt( this.getConfiguration( TbiQuizzSonore._V_NbExercices ) ) );
		// "oui" in any case turns spoken names on; any other value turns them off.
		if( getConfiguration( TbiQuizzSonore._V_NomPrononce ).toLowerCase().equals( "oui" ) ){
			setAvecNomPrononce( true );
		} else {
			setAvecNomPrononce( false );
		}
		// Only the exact strings "3" and "4" are taken; anything else, such as "5" or "", falls
		// back to 2.
		if( getConfiguration( TbiQuizzSonore._V_NbImagesProposees ).equals( "3" ) ){
			setNbImagesProposees( 3 );
		} else if( getConfiguration( TbiQuizzSonore._V_NbImagesProposees ).equals( "4" ) ){
			setNbImagesProposees( 4 );
		} else {
			setNbImagesProposees( 2 );
		}
		setCheminDesThemes( getConfiguration( TbiQuizzSonore._V_CheminDesThemes ) );
	}

	/*
	 * (non-Javadoc)
	 * @see net.lornelia.TbiGeneral.TbiApp#setPanneau(java.lang.String)
	 */
	public void setPanneau( String nom )
	{
		// Leaving the game board restores the default cursor and calls setSouris(false) on the
		// game panel before the base switch.
		if( !nom.equals( "TableauJeu" ) ){
			// On force le curseur de la souris :
			this.setCursor( Cursor.getDefaultCursor() );
			_pTableauJeu.setSouris( false );
		}
		super.setPanneau( nom );
	}

	public Theme getThemeSelectionne()
	{
		return _themeSelectionne;
	}
	
	public void setThemeSelectionne( Theme theme )
	{
		_themeSelectionne = theme;
	}
	
	public int getNbImagesProposees()
	{
		// Example: with a theme of 3 elements and a setting of 4, this returns 3. With no theme
		// selected, it returns the setting as is.
		if( _themeSelectionne != null ){
			if( _themeSelectionne.getNbElements() < _nbImagesProposees ){
				return _themeSelectionne.getNbElements();
			}
		}
		return _nbImagesProposees;
	}
	
	public void setNbImagesProposees( int nombre )
	{
		_nbImagesProposees = nombre;
	}
	
	public void setAvecNomPrononce( boolean avec )
	{
		_avecNomPrononce = avec;
	}
	
	public boolean getAvecNomPrononce()
	{
		return _avecNomPrononce;
	}
	
	public String getCheminDesThemes()
	{
		return _cheminDesThemes;
	}
	
	public void setCheminDesThemes( String chemin )
	{
		_cheminDesThemes = chemin;
	}
		
	/**
	 * Writes the uncapped image count, not the value of getNbImagesProposees. All keys go to level
	 * "3", and the result is that of sauveConfiguration("3").
	 */
	public boolean sauveConfiguration()
	{
		// Sauve les configurations dans le fichier :  
		setConfiguration( "3", 
				TbiQuizzSonore._V_NbImagesProposees, 
				Integer.toString( _nbImagesProposees ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_NomPrononce, 
				(_avecNomPrononce ? "oui" : "non") );
		setConfiguration( "3", 
				TbiQuizzSonore._V_CheminDesThemes, 
				_cheminDesThemes );
		setConfiguration( "3", 
				TbiQuizzSonore._V_TailleSouris, 
				Integer.toString( _tailleCurseur ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_UtilisationTBI, 
				(_avecTbi ? "oui" : "non") );
		setConfiguration( "3", 
				TbiQuizzSonore._V_LargeurTBI, 
				Integer.toString( _largeurTbi ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_HauteurTBI, 
				Integer.toString( _hauteurTbi ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_CoordXTBI, 
				Integer.toString( _xTbi ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_CoordYTBI, 
				Integer.toString( _yTbi ) );	
		setConfiguration( "3", 
				TbiQuizzSonore._V_UtilisationDesClasses, 
				(_utilisationDesClasses ? "oui" : "non") );
		setConfiguration( "3", 
				TbiQuizzSonore._V_NbExercices, 
				Integer.toString( _nbExercices ) );
		setConfiguration( "3", 
				TbiQuizzSonore._V_NomDuSkin, 
				getNomDuSkin() );

		return sauveConfiguration( "3" );
	}

	public DefaultListModel getLesThemes()
	{
		return _lesThemes;
	}
	
	public Epreuve getNewEpreuve()
	{
		return new EpreuveQuizz( this );
	}

	public Epreuve getNewEpreuve( Classe classe , IXMLElement xml ) throws Exception
	{
		return new EpreuveQuizz( this, classe, xml );
	}

	public Evaluation getNewEvaluation()
	{
		EvaluationQuizz evaluation = new EvaluationQuizz( this );
		// Stores the image count capped to the current theme and the spoken-name flag.
		evaluation.setNbImages( getNbImagesProposees() );
		evaluation.setNomPrononce( getAvecNomPrononce() );
		return evaluation;
	}
	
	public String genereCleEvaluation()
	{
		if( getThemeSelectionne() != null ){
			// Example: a base key followed by theme "Birds", 3 images and spoken names gives base
			// + "Birds-3-1". With no theme it gives base + "--3-1".
			return super.genereCleEvaluation() + getThemeSelectionne().getNom() + "-"+getNbImagesProposees()+"-"+(getAvecNomPrononce() ? "1" : "0");
		} else{
			return super.genereCleEvaluation()+ "-" + "-"+getNbImagesProposees()+"-"+(getAvecNomPrononce() ? "1" : "0");
		}
	}

	public String genereNomEvaluation()
	{
		// Needs a selected theme; getThemeSelectionne returns null until setThemeSelectionne is
		// called.
		return getThemeSelectionne().getNom();
	}
	
	public Evaluation getNewEvaluation( IXMLElement element ) throws Exception
	{
		EvaluationQuizz evaluation = new EvaluationQuizz( this );
		evaluation.chargeEvaluation( element );
		return evaluation;
	}

	public Evaluation getNewEvaluation( String nomFichier ) throws Exception
	{
		return new EvaluationQuizz( this, nomFichier );
	}
	
	public void selectionneEleve( Eleve eleve, boolean avecAffichage )
	{
		if( this.getAvecNomPrononce() ){
			// The student's audio starts before the base class handles the selection.
			play( eleve.getURLAudio() );
		}
		super.selectionneEleve( eleve, avecAffichage );
	}
	
	public static void main( String[] args )
	{
		try {
			// The constructor builds and shows the whole application. Any exception it throws is
			// logged and its stack trace printed.
			new TbiQuizzSonore( "TbiQuizzSonore.log" );
		} catch (Exception e) {
			Log.logStatic( e );
			e.printStackTrace();
		}
	}
}
