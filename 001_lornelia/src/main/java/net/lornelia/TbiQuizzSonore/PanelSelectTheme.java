package net.lornelia.TbiQuizzSonore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.lornelia.TbiGeneral.Panneau;
import net.lornelia.TbiGeneral.ResizeLabelFont;
import net.lornelia.TbiGeneral.bouton;

/**
 * Classe définissant le panneau de sélection du thème pour le quizz sonore. Une JList permet la
 * sélection du thème dans la liste des thèmes possibles.
 * 
 *
 */
public class PanelSelectTheme extends Panneau implements ListSelectionListener
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;
	
	/**
     * Une liste déroulante qui propose la liste des thèmes disponibles
     */
	private JList _listeThemes;
	/**
	 * The scroll pane, not the list, carries the sizes set in agenceLesComposants.
	 */
	private JScrollPane _listeScroller;	// nécessaire pour avoir un ascenseur dans la liste déroulante
	private ThemeListRenderer _themeListRenderer;
	
	private ResizeLabelFont _lThemeEtChemin;
	
	/**
     * Constructeur du Panneau de sélection du thème.
     * 
     * @param app : l'application générale
     */
	public PanelSelectTheme (TbiQuizzSonore app)
	{
		super (app);
		
		// Créer la liste dans laquelle on va sélectionner le thème à traiter
		_listeThemes = new JList (((TbiQuizzSonore)_app).getLesThemes());
		_listeThemes.setFont (_police);
		_listeThemes.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		_listeThemes.setLayoutOrientation (JList.VERTICAL);
		// The listener is registered on the selection model, so clearSelection in init also fires
		// valueChanged; the null check there absorbs that.
		_listeThemes.getSelectionModel().addListSelectionListener (this);
		_themeListRenderer = new ThemeListRenderer (_hauteurPolice);
		_themeListRenderer.setRatio(1.0f);
		_listeThemes.setCellRenderer (_themeListRenderer);

		// Mettre la liste dans un ascenseur
		_listeScroller = new JScrollPane (_listeThemes,
                						  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                						  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		_listeScroller.setOpaque (false);
		_listeScroller.setMinimumSize (new Dimension (700,350));
    		
		// Créer le bouton pour revenir au panneau de configuration
    	try
    	{
    		_bPrecedent = new bouton (_app.getRessourceByConf("boutonprecedent"));
    		_bPrecedent.addActionListener (this);
    	}
    	catch (Exception e) { _app.log(e); }
    	
    	// Un GridBagLayout pour mettre tout ce petit monde dans le Panel
    	JPanel pLeGrid = new JPanel();
        pLeGrid.setLayout (new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
    	pLeGrid.setOpaque (false);
		this.setLayout (new BorderLayout());

    	// Le nom du théme+répertoire au niveau du dessus
    	_lThemeEtChemin = new ResizeLabelFont ("");
    	_lThemeEtChemin.setFont (_police);
    	
		// Centrer l'ascenseur et la liste à l'intérieur
		_listeScroller.setAlignmentX (JScrollPane.CENTER_ALIGNMENT);

		// La liste dans le tableau
		c.fill = 0;
		c.ipady = 40;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
    	pLeGrid.add (_lThemeEtChemin, c);
		c.gridwidth = 1;
		c.gridheight = 2;
		c.gridx = 0;
		c.gridy = 1;
		pLeGrid.add (_listeScroller, c);
		
		// Le bouton précédent
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 3;
		JPanel pBoutons = new JPanel (new FlowLayout(FlowLayout.CENTER));
		pBoutons.setOpaque (false);
		pBoutons.add (_bPrecedent);
    	pLeGrid.add (pBoutons, c);
    	
    	this.add (pLeGrid);
    	
    	// Le bouton précédent est caché
    	_bPrecedent.setVisible (false);
		
		// A noter que le reste est vide, ainsi le fond de l'application peut ressortir
	}
	
	/**
     * Autorise ou pas le panneau de sélection du thème, c'est-à-dire la liste contenant les
     * thèmes
     * 
     * @param bAutorise : true pour autoriser la sélection du thème, false pour l'interdire
     */
	public void setEnabled (boolean bAutorise)
	{
		_listeThemes.setEnabled (bAutorise);
	}
	
	/**
     * Cette opération est lancée à chaque fois que le panneau de sélection du thème est affiché.
     * Elle affiche le répertoire des thèmes et vide la sélection de la liste des thèmes.
     */
	public void init()
	{
		super.init();

    	// Un appellation du type "Choisir le thème" avec le nom du répertoire en dessous
    	File fichierProvisoire = new File (_app.getConfiguration ("chemindesthemes"));
		_lThemeEtChemin.setText ("Choix du thème - " + fichierProvisoire.getAbsolutePath());

		// Clearing the selection means picking the same theme again still counts as a new
		// selection.
		_listeThemes.clearSelection();
		
		if (_app.getUtilisationDesClasses() && (_app.getEvaluation() != null))
		{
			// Arrête l'évaluation en cours
			_app.getEvaluation().stop();
		}
	}
	
	/**
     * Appelé lorsque la redimension a modifié la taille du panneau, il est utile ici pour
     * adapter la taille de la liste et des boutons.
     * 
     */
	public void agenceLesComposants()
	{
		Dimension dapp = this.getSize();
		
		// Example: for a width of 1024 the list gets 768 pixels, with a height of half the panel.
		int taillelistetheme = 3*dapp.width/4;	// utiliser au maximum 3/4 de la largeur
		int taillevignette = dapp.height/2;
		Dimension nouvellelisteSize = new Dimension (taillelistetheme, taillevignette);

		// Changer la taille pour la liste contenant les thèmes
		_listeScroller.setMinimumSize (nouvellelisteSize);
		_listeScroller.setMaximumSize (nouvellelisteSize);
		_listeScroller.setPreferredSize (nouvellelisteSize);
		
		// La liste étant à cheval sur 2 lignes, ajuster la hauteur de chaque ligne avec
		// le ratio
		float ratio = (float)Math.sqrt ((_app.getLargeurTbi()*_app.getHauteurTbi())/786432f);
		if (ratio > 1) ratio = 1f;
		_themeListRenderer.setRatio (ratio);
		// Each row holds two lines of text, hence twice the font height.
		int hauteurligne = (int)((_hauteurPolice * 2) * ratio);
		_listeThemes.setFixedCellHeight (hauteurligne);
		_themeListRenderer.setHauteur (hauteurligne);
		_listeThemes.revalidate();
		_listeScroller.revalidate();
		
		Dimension nouvelleInfoSize = new Dimension (taillelistetheme, hauteurligne);
		_lThemeEtChemin.setMinimumSize (nouvelleInfoSize);
		_lThemeEtChemin.setMaximumSize (nouvelleInfoSize);
		
		// Le bouton de retour, réagir en fonction de son ratio pour que ce ne soit pas
		// trop grand, ceci n'oublie pas que les boutons préservent leur ratio.
		_bPrecedent.setRatio(ratio);

		this.revalidate();
	}

	/**
     * Gère le clic sur le bouton, quitte le panneau de sélection du thème
     * pour activer la configuration
     * 
     * @param event : le ActionEvent généré suite au clic sur un bouton
     */
	public void actionPerformed (ActionEvent event)
	{
		// Every action on this panel goes back to the configuration screen, because _bPrecedent is
		// the only source registered.
		_app.setPanneau("Config");
	}
	
	/**
	 * Gère la sélection d'un thème dans la liste des thèmes
	 * 
	 * @param e : ListSelectionEvent, vaut !e.getValueIsAdjusting() si la sélection est terminée
	 * @see JList.addListSelectionListener
	 */
	public void valueChanged (ListSelectionEvent e)
	{
		// Events fired while the selection is still changing are ignored, so the choice is handled
		// once.
		if (e.getValueIsAdjusting() == false)
		{
			// Null when the selection was cleared, for example by init, so nothing is launched.
			if (_listeThemes.getSelectedValue() != null)
			{
				// Mémorise le thème choisi par l'utilisateur
				((TbiQuizzSonore)_app).setThemeSelectionne ((Theme)_listeThemes.getSelectedValue());
				
				if (_app.getUtilisationDesClasses())
				{
					_app.demarreNouvelleEvaluation();
					_app.setPanneau("SelectEleveGen");
				}
				else
				{
					// Aller directement à l'évaluation
					_app.setPanneau (_app.getPanneauApresSelectEleve("premier"));
				}
			}
		}
	}
}
