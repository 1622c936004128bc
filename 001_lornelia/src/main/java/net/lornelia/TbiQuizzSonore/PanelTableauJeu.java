package net.lornelia.TbiQuizzSonore;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.lornelia.TbiGeneral.PanelJeu;
import net.lornelia.TbiGeneral.TbiApp;
import net.lornelia.TbiGeneral.bouton;

/**
 * Game board for the sound quiz: a sound is played, the pupil picks the matching thumbnail among
 * those shown, then an OK or KO button replaces the row until "Suivant" or "Fini" is pressed.
 */
public class PanelTableauJeu extends PanelJeu
{
	private static final long serialVersionUID = 1L;
	private Box _pVignettes;
	private Box _pBas;
	private JPanel _pBSuivantFini;
	private bouton _bEcouter;
	private bouton _bFini;
	private bouton _bOK;
	private bouton _bKO;
		
	private Vector<Element> _lesElementsPresentes;
	private Vector<Element> _lesElementsNonPresentes;
	private Element _elementReponse;
	private Theme _theme;
	
	// 1 : son pas encore écouté, 2 : en attente de réponse, 3 : réponse donnée
	private int _etat;

	private int _dxVignettes = 30;

	public static int largeurVignette = 200;
	public static int hauteurVignette = 200;
	
	public PanelTableauJeu( TbiQuizzSonore sonore )
	{
		super( sonore );
		
		// Every button below is built from skin resources, so without a skin there is nothing to
		// show and the program stops.
		if( _app.getSkin() == null ){
			TbiApp.messageStatique( "Pas d'habillage ("+_app.getNomDuSkin()+") trouvé...", TbiApp.MESSAGE_ERREUR );
			System.exit( -1 );
		}
		
		// Each button is built in its own try so one missing resource only loses that button; the
		// others are still created.
		try{
			_bEcouter = new bouton( _app.getSkin().getRessource( "ecouter" ) );
			_bEcouter.addActionListener( this );
		} catch (Exception e){
			_app.log( e );
		}
		
		try{
			_bSuivant = new bouton( _app.getSkin().getRessource( "suivant" ) );
			_bSuivant.addActionListener( this );
		} catch (Exception e){
			_app.log( e );
		}
		
		try{
			_bFini = new bouton( _app.getSkin().getRessource( "fini" ) );
			_bFini.addActionListener( this );
		} catch (Exception e){
			_app.log( e );
		}
		
		try{
			_bOK = new bouton( _app.getSkin().getRessource( "ok" ) );
			_bOK.addActionListener( this );
		} catch (Exception e){
			_app.log( e );
		}
		try{
			_bKO = new bouton( _app.getSkin().getRessource( "ko" ) );
			_bKO.addActionListener( this );
		} catch (Exception e){
			_app.log( e );
		}
		
		_pMain.setLayout( new BorderLayout() );
		
		// Prépare les boutons en bas :
		_pBas = Box.createHorizontalBox();
		_pBas.setOpaque( false );
		_pBas.add( Box.createHorizontalGlue() );
		_pBas.add( _bEcouter );
		_pBas.add( Box.createHorizontalGlue() );
		// The "Suivant" and "Fini" buttons share one slot; verifieFinExercices flips the card to
		// "fini" on the last exercise.
		_pBSuivantFini = new JPanel( new CardLayout() );
		_pBSuivantFini.setOpaque( false );
		_pBSuivantFini.add( _bSuivant, "suivant" );
		_pBSuivantFini.add( _bFini, "fini" );
		_pBas.add( _pBSuivantFini );
		
		_pMain.add( _pBas, BorderLayout.SOUTH );
		
		// Prépare le zone pour les vignettes, au centre :
		_pVignettes = Box.createHorizontalBox();
		_pVignettes.setOpaque( false );
		
		Box box = Box.createVerticalBox();
		box.add( Box.createVerticalGlue() );
		box.add( _pVignettes );
		box.add( Box.createVerticalGlue() );

		_pMain.add( box );
		
		_lesElementsPresentes = new Vector<Element>();
		_lesElementsNonPresentes = new Vector<Element>();

		_etat = 1;
		
		_pEvaluations.setVisible( true );
	}

	/*
	 * Traitement des actions sur les boutons de ce panneau :
	 * @see net.lornelia.TbiGeneral.PanelJeu#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent event )
	{
		super.actionPerformed( event );

		Object obj = event.getSource();
		// Listening re-lays the thumbnails first, then plays the target sound; the timer only
		// starts on the first listen, so replays do not reset it.
		if( obj == _bEcouter ){
			agenceLesVignettes();
			try{
				_app.play( _elementReponse.getFichierSon().toURI().toURL() );
			} catch( MalformedURLException e ){
				_app.message( e.toString(), TbiApp.MESSAGE_ERREUR );
			}
			if( _etat == 1 ){
				startChrono();
				_etat = 2;
			}
		} else if( obj == _bSuivant ){
			// Ignored until an answer has been given, so "Suivant" cannot skip an unanswered
			// exercise.
			if( _etat >= 3 ){
				_app.stopPlayer();
				nouvelExercice();
			}
		} else if( obj == _bFini ){
			finExercice();
		} else if( obj == _bOK ){
			agenceLesVignettes();
			verifieFinExercices();
		} else if( obj == _bKO ){
			agenceLesVignettes();
			verifieFinExercices();
		} else{
			// On a appuyé sur une vignette :
			int valTimer = stopChrono();
			
			Element element = null;
			for( int i=0; i < _lesElementsPresentes.size(); i++ ){
				element = _lesElementsPresentes.elementAt( i );
				// The loop leaves element on the clicked thumbnail; if none matches, element ends
				// on the last one shown.
				if( element.getVignette() == obj ){
					if( ((TbiQuizzSonore)_app).getAvecNomPrononce() ){
						try{
							_app.play( element.getFichierNom().toURI().toURL() );
						} catch( MalformedURLException e ){
							_app.message( e.toString(), TbiApp.MESSAGE_ERREUR );
						}
					} else {
						_app.stopPlayer();
					}
					break;
				}
			}

			if( _etat >= 2 ){
				// A click counts as correct when it is the target itself, or an element the theme
				// declares equivalent to it.
				final boolean bSucces = obj == _elementReponse.getVignette() || _theme.verifieCompatibilite( element, _elementReponse ) == Configuration.CONFIGURATION_TYPE_EQUIVALENCE_ID;
				if( _app.getUtilisationDesClasses() && _app.getEpreuve() != null ){
					((ExerciceQuizz)_app.getEpreuve().getExercice()).addEnregistrement( element, valTimer, bSucces );
				}

				if( ((TbiQuizzSonore)_app).getAvecNomPrononce() ){
					// Attend la fin du nom prononcé avant d'afficher le résultat :
					final Thread thread = new Thread(){
						@Override
						public void run()
						{
							try{
								while( _app.isPlaying() ){
									sleep( 20 );
								}
								sleep( 750 );
								// L'affichage ne se modifie que sur le fil de Swing
								SwingUtilities.invokeAndWait( () -> gereReponse( bSucces ) );
							}catch( Exception e ){
							}
						}
					};
					thread.start();
				} else{
					gereReponse( bSucces );
				}
			}
		}
	}
	
	/**
	 * Replaces the thumbnails with the OK or KO button and moves to state 3.
	 */
	public void gereReponse( boolean bonneReponse )
	{
		// Cache les vignettes :
		Component tabComponent[] = _pVignettes.getComponents();
		for( int i=0; i<tabComponent.length; i++ ){
			if( tabComponent[ i ] instanceof bouton ){
				tabComponent[ i ].setVisible( false );
			}
		}
		_pVignettes.removeAll();
		_pVignettes.validate();

		if( bonneReponse ){
			succes();
		} else{
			echec();
		}
		_pVignettes.validate();
		_etat = 3;
	}
	
	public void succes()
	{
		super.succes();

		_pVignettes.add( Box.createHorizontalGlue() );
		_pVignettes.add( _bOK );
		_pVignettes.add( Box.createHorizontalGlue() );
		_bOK.setVisible( true );
	}
	
	public void echec()
	{
		super.echec();

		_pVignettes.add( Box.createHorizontalGlue() );
		_pVignettes.add( _bKO );
		_pVignettes.add( Box.createHorizontalGlue() );
		_bKO.setVisible( true );
	}

	/*
	 * Affiche les vignettes dispos pour ce quizz, sans conditionner leur position :
	 * (non-Javadoc)
	 * @see net.lornelia.TbiGeneral.PanelJeu#init()
	 */
	public void init()
	{
		_theme = ((TbiQuizzSonore)_app).getThemeSelectionne();
		// Both lists are cleared when a theme is (re)selected, so the pool of unasked elements
		// starts again from the full theme.
		_lesElementsPresentes.clear();
		_lesElementsNonPresentes.clear();
		
		super.init();
		
		((CardLayout)_pBSuivantFini.getLayout()).show( _pBSuivantFini, "suivant" );
		_pBSuivantFini.setVisible( false );
	}

	/*
	 * Choisit au hasard la vignette à deviner, et parmi les vignettes disponibles choisit les vignettes à afficher :
	 * (non-Javadoc)
	 * @see net.lornelia.TbiGeneral.PanelJeu#nouvelExercice()
	 */
	public void nouvelExercice()
	{
		super.nouvelExercice();
		
		_etat = 1;
		
		int i;
		_lesElementsPresentes.clear();
		if( _theme != null ){
			// The target is drawn from elements not yet asked; once all have been used the pool is
			// refilled, so each element is asked once per round through the theme.
			if( _lesElementsNonPresentes.size() == 0 ){
				for( i=0; i<_theme.getNbElements(); i++ ){
					_lesElementsNonPresentes.add( _theme.elementAt( i ) );
				}
			}
			
			// Uniform index in [0, size-1].
			i = (int)(Math.random()*_lesElementsNonPresentes.size());
			_elementReponse = _lesElementsNonPresentes.elementAt( i );
			if( _app.getEpreuve() != null && _app.getEpreuve().getExercice() != null ){
				((ExerciceQuizz)_app.getEpreuve().getExercice()).setBonneReponse( _elementReponse );
			}
			_lesElementsPresentes.add( _lesElementsNonPresentes.elementAt( i ) );
			_lesElementsNonPresentes.remove( _lesElementsNonPresentes.elementAt( i ) );
			
			Vector<Element> lesElements = new Vector<Element>();
			for( i=0; i<_theme.getNbElements(); i++ ){
				lesElements.add( _theme.elementAt( i ) );
			}
			lesElements.remove( _elementReponse );
			
			// Elimine de la liste les éléments qui ne sont pas compatibles avec celui-ci :
			for( i=0; i<lesElements.size(); i++ ){
				if( _theme.verifieCompatibilite( lesElements.elementAt( i ), _elementReponse ) == Configuration.CONFIGURATION_TYPE_NON_ACCORD_ID ){
					lesElements.remove( lesElements.elementAt( i ) );
					i--;
				}
			}
			
			// Elimine de la liste les éléments qui ne sont pas compatibles entre eux :
			for( i=0; i<lesElements.size()-1; i++ ){
				for( int j=i+1; j<lesElements.size(); j++ ){
					if( _theme.verifieCompatibilite( lesElements.elementAt( i ), lesElements.elementAt( j ) ) == Configuration.CONFIGURATION_TYPE_NON_ACCORD_ID ){
						lesElements.remove( lesElements.elementAt( j ) );
						j--;
					}
				}
			}

			// Pour les autres images à afficher, on les choisit au hasard parmi celles qui restent :
			Element element;
			// One slot is already taken by the target, hence the -1. With 4 images proposed, 3
			// distractors are drawn; this needs at least that many compatible elements left in
			// lesElements.
			for( i=0; i<((TbiQuizzSonore)_app).getNbImagesProposees()-1; i++ ){
				element = lesElements.elementAt( (int)(Math.random()*lesElements.size()) );
				_lesElementsPresentes.add( element );
				lesElements.remove( element );
			}
			// Shuffled so the target does not always sit first.
			Collections.shuffle( _lesElementsPresentes );
			
			lesElements.clear();
			
			agenceLesVignettes();
		}
	}
	
	/*
	 * Positionne les vignettes correctement laissant une place égale entre chaque :
	 */
	public void agenceLesVignettes()
	{
		// Cache les vignettes :
		Component tabComponent[] = _pVignettes.getComponents();
		for( int i=0; i<tabComponent.length; i++ ){
			if( tabComponent[ i ] instanceof bouton ){
				tabComponent[ i ].setVisible( false );
			}
		}

		_pVignettes.removeAll();

		int dx;
		int w;
		int h;
		bouton vignette;
		_largeurPlateau = this.getSize().width;
		w = largeurVignette;
		h = hauteurVignette;
		final int NB_VIGNETTES_MAX = 4;
		// Gap scales with board height relative to 768 px: 30 px on a 768-high board, 45 px on
		// 1152.
		int ecart = (int)(_dxVignettes * (_app.getHauteurTbi() / 768f));
		
		// S'il ne peut y avoir de vignettes (quatre, et les cinq écarts autour), rétrécis les vignettes :
		dx = _largeurPlateau - ( (NB_VIGNETTES_MAX * w) + ((NB_VIGNETTES_MAX+1) * ecart) );
		if( dx < 0 ){
			w = (_largeurPlateau - ((NB_VIGNETTES_MAX+1) * ecart)) / NB_VIGNETTES_MAX;
			h = w;
		}

		_pVignettes.add( Box.createHorizontalGlue() );

		for( int i=0; i<_lesElementsPresentes.size(); i++ ){
			vignette = _lesElementsPresentes.elementAt( i ).getVignette();
			vignette.setDimension( w, h );
			// bouton ne garde qu'une fois un même écouteur, même ajouté à chaque agencement.
			vignette.addActionListener( this );
			vignette.setVisible( true );
			
			_pVignettes.add( vignette );
			_pVignettes.add( Box.createHorizontalGlue() );
		}

		// The bottom buttons take the thumbnail size so the two rows line up.
		_bEcouter.setDimension( w, h );
		_bSuivant.setDimension( w, h );
		_bFini.setDimension( w, h );
		Dimension dim = new Dimension( w, h );
		_pBSuivantFini.setMinimumSize( dim );
		_pBSuivantFini.setPreferredSize( dim );
		_pBSuivantFini.setMaximumSize( dim );
		
		_pVignettes.validate();
	}
	
	/*
	 * Vérifie si l'exercice courant est le dernier de la série.
	 * Si c'est le dernier, cache le bouton "Suivant" et montre le bouton "Terminé"
	 * (non-Javadoc)
	 * @see net.lornelia.TbiGeneral.PanelJeu#verifieFinExercices()
	 */
	public boolean verifieFinExercices()
	{
		// The next/finish slot, hidden by init, only shows once an answer is acknowledged.
		_pBSuivantFini.setVisible( true );
		if( super.verifieFinExercices() ){
			((CardLayout)_pBSuivantFini.getLayout()).show( _pBSuivantFini, "fini" );
			return true;
		} else if( !_bSuivant.isVisible() ){
			_bSuivant.setVisible( true );
		}
		return false;
	}
 }
