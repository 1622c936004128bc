package net.lornelia.TbiQuizzSonore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.lornelia.TbiGeneral.PanelConfig;
import net.lornelia.TbiGeneral.bouton;

/**
 * Classe définissant le panneau de configuration du quizz sonore. Des données spécifiques qui
 * s'ajoutent à celle d'un PanelConfig sont gérées ici, à savoir le nombre d'images à proposer,
 * le fait que les images aient le nom prononcé ou pas, le répertoire contenant les thèmes.
 * 
 *
 */
public class PanelConfigQuizz extends PanelConfig
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;
	
	/**
	 * These buttons share one ButtonGroup, so at most one is selected; if none is, preEnregistrer
	 * falls back to 4.
	 */
	private JRadioButton _br2Illustrations, _br3Illustrations, _br4Illustrations;
	private JRadioButton _brAvecNom, _brSansNom;
	private JTextField _tfCheminDesThemes;
	private bouton _bChoisir;

	/**
     * Constructeur du panneau de configuration du quizz sonore
     * @param app : l'application générale
     */
    public PanelConfigQuizz (TbiQuizzSonore app)
    {
    	super (app);
    	
    	// Zone de choix du nombre maximal d'images
    	_br2Illustrations = new JRadioButton (" 2 ");
    	_br2Illustrations.setFont(_police);
    	_br2Illustrations.setOpaque(false);
    	// If the application value is not 2, 3 or 4, no button is selected until init runs.
    	if (app.getNbImagesProposees() == 2)
    		_br2Illustrations.setSelected(true);
    	_br3Illustrations = new JRadioButton (" 3 ");
    	_br3Illustrations.setFont(_police);
    	_br3Illustrations.setOpaque(false);
    	if (app.getNbImagesProposees() == 3)
    		_br3Illustrations.setSelected(true);
    	_br4Illustrations = new JRadioButton (" 4 ");
    	_br4Illustrations.setFont(_police);
    	_br4Illustrations.setOpaque(false);
    	if (app.getNbImagesProposees() == 4)
    		_br4Illustrations.setSelected(true);
    	ButtonGroup groupeIllustrations = new ButtonGroup();
    	groupeIllustrations.add (_br2Illustrations);
    	groupeIllustrations.add (_br3Illustrations);
    	groupeIllustrations.add (_br4Illustrations);
    	
    	JPanel pIllustrations = new JPanel (new FlowLayout(FlowLayout.CENTER));
    	pIllustrations.setOpaque (false);
    	pIllustrations.add(_br2Illustrations);
    	pIllustrations.add(_br3Illustrations);
    	pIllustrations.add(_br4Illustrations);
    	
    	JLabel lChoixNombreImages = new JLabel ("Combien d'images peuvent être choisies ?",
			                      				JLabel.CENTER);
    	lChoixNombreImages.setFont(_police);
    	lChoixNombreImages.setOpaque(true);
    	lChoixNombreImages.setBackground(Color.lightGray);
    	lChoixNombreImages.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    	JPanel pChoixNombreImages = new JPanel (new FlowLayout(FlowLayout.CENTER));
    	pChoixNombreImages.setOpaque(false);
    	pChoixNombreImages.add (lChoixNombreImages);
    	pChoixNombreImages.add (pIllustrations);

    	// Zone de choix pour dire si les images ont un nom prononcé
		_brAvecNom = new JRadioButton ("Oui");
		_brAvecNom.setFont (_police);
		_brAvecNom.setOpaque (false);
		_brAvecNom.setActionCommand("avecnom");
		// The two buttons test opposite conditions, so exactly one of them is selected.
		if (((TbiQuizzSonore)_app).getAvecNomPrononce())
			_brAvecNom.setSelected(true);

		_brSansNom = new JRadioButton ("Non");
		_brSansNom.setFont (_police);
		_brSansNom.setOpaque (false);
		_brSansNom.setActionCommand("sansnom");
		if (!((TbiQuizzSonore)_app).getAvecNomPrononce())
			_brSansNom.setSelected(true);

		ButtonGroup groupeNom = new ButtonGroup();
		groupeNom.add (_brAvecNom);
		groupeNom.add (_brSansNom);
		
		// Mettre les boutons dans un Panel ce qui permet de les centrer
		JPanel pChoixNom = new JPanel (new FlowLayout(FlowLayout.CENTER));
		pChoixNom.setOpaque (false);
		pChoixNom.add (_brAvecNom);
		pChoixNom.add (_brSansNom);
		pChoixNom.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		
    	JLabel lChoixNom = new JLabel ("Images avec le nom prononcé ?",
						               JLabel.CENTER);
    	lChoixNom.setFont (_police);
    	lChoixNom.setOpaque(true);
    	lChoixNom.setBackground(Color.lightGray);
    	lChoixNom.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    	JPanel pChoixNom2 = new JPanel (new FlowLayout(FlowLayout.CENTER));
    	pChoixNom2.setOpaque(false);
    	pChoixNom2.add (lChoixNom);
    	pChoixNom2.add (pChoixNom);
    	
    	// Initialisation de la zone contenant le répertoire des thèmes
    	_tfCheminDesThemes = new JTextField ("");
    	// The preferred size sets the field width, since FlowLayout honours preferred sizes.
    	_tfCheminDesThemes.setPreferredSize (new Dimension (400, 30));
    	_tfCheminDesThemes.setFont (_police);
    	try
    	{
    		// If the resource fails to load, _bChoisir stays null; adding it to the panel further
    		// down would then throw.
    		_bChoisir = new bouton (app.getRessourceByConf("boutonchoisir"));
    		_bChoisir.addActionListener (this);
    	}
    	catch (Exception e) { _app.log(e); }
    	
    	JLabel lCheminDesThemes = new JLabel ("Chemin des thèmes", JLabel.CENTER);
    	lCheminDesThemes.setFont(_police);
    	lCheminDesThemes.setOpaque (true);
    	lCheminDesThemes.setBackground (Color.lightGray);
    	
    	JPanel panelChoixRepertoire = new JPanel (new FlowLayout (FlowLayout.CENTER));
    	panelChoixRepertoire.setOpaque (false);
    	panelChoixRepertoire.add (lCheminDesThemes);
    	panelChoixRepertoire.add (_tfCheminDesThemes);
    	panelChoixRepertoire.add (_bChoisir);
    	panelChoixRepertoire.setAlignmentX (JPanel.CENTER_ALIGNMENT);
    	
    	// Mettre les nouveaux composants dans l'extension du panneau de config
    	_pConfExtends.setLayout (new BoxLayout (_pConfExtends, BoxLayout.Y_AXIS));
    	// The rigid areas put 10 pixels of vertical space between the stacked sections.
    	_pConfExtends.add (pChoixNombreImages);
    	_pConfExtends.add (Box.createRigidArea (new Dimension (0, 10)));
    	_pConfExtends.add (pChoixNom2);
    	_pConfExtends.add (Box.createRigidArea (new Dimension (0, 10)));
    	_pConfExtends.add (panelChoixRepertoire);
    	_pConfExtends.add (Box.createRigidArea (new Dimension (0, 10)));
    }

    /**
     * Gère l'enregistrement sur la confirmation particulière aux quizz sonore
     */
    @Override
    protected void preEnregistrer()
    {
    	// The base settings are saved first, then the quiz-specific values are copied into the
    	// application.
    	super.preEnregistrer();
    
    	// Any state other than 2 or 3 selected, including none selected, saves 4.
    	if (_br2Illustrations.isSelected())
    		((TbiQuizzSonore)_app).setNbImagesProposees (2);
    	else if (_br3Illustrations.isSelected())
			((TbiQuizzSonore)_app).setNbImagesProposees (3);
    	else
			((TbiQuizzSonore)_app).setNbImagesProposees (4);
    	
    	if (_brAvecNom.isSelected())
    		((TbiQuizzSonore)_app).setAvecNomPrononce(true);
    	else
    		((TbiQuizzSonore)_app).setAvecNomPrononce(false);
    	
    	((TbiQuizzSonore)_app).setCheminDesThemes (_tfCheminDesThemes.getText());
    }
    
    /**
     * Traite le clic sur un bouton particulier au panneau de configuration quizz sonore,
     * ici l'action possible est le choix du répertoire contenant les thèmes
     * 
     * @param event l'événement généré par le clic sur le bouton
     */
    public void actionPerformed (ActionEvent event)
    {
    	// The base class handles its own buttons first; this part only reacts to the
    	// theme-directory button.
    	super.actionPerformed (event);
    	// Les thèmes suivent le chemin qui vient d'être enregistré
    	if (event.getSource() == _bSuivant)
    		((TbiQuizzSonore)_app).chargeLesThemes();
    	
    	if (event.getSource() == _bChoisir)
    	{
    		// Opens on the directory currently typed; an empty or invalid path falls back to the
    		// chooser's default directory.
    		JFileChooser jfc = new JFileChooser (_tfCheminDesThemes.getText());
    		jfc.setAcceptAllFileFilterUsed(false);
    		jfc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
    		if (jfc.showDialog (_app, "Choisir le répertoire contenant les thèmes")==JFileChooser.APPROVE_OPTION)
    		{
    			File fichier = jfc.getSelectedFile();
    			_tfCheminDesThemes.setText (fichier.getAbsolutePath());
    		}
    		// The chooser is created fresh on each click, so clearing the selection has no later
    		// effect.
    		jfc.setSelectedFile(null);
    	}
    }

    /**
     * Initialise le panneau de config
     * 
     * @param bPremierDemarrage : permet d'adapter les données de base selon que c'est le premier lancement ou pas
     */
	public void init (boolean bPremierDemarrage)
	{
		super.init (bPremierDemarrage);
		
		// Met à jour les données que contient la classe PanelConfigQuizz
		_br2Illustrations.setEnabled(true);	// Si l'utilisateur a fait partir une évaluation, ce truc peut être à off
		_br3Illustrations.setEnabled(true);
		_br4Illustrations.setEnabled(true);
		_bSuivant.setEnabled(true);

		int valeur = ((TbiQuizzSonore)_app).getNbImagesProposees();
		if (bPremierDemarrage) 
			valeur = Integer.parseInt (_app.getConfiguration (TbiQuizzSonore._V_NbImagesProposees));
		// Any value other than 2 or 3 selects 4, matching preEnregistrer.
		if (valeur == 2)
    		_br2Illustrations.setSelected (true);
    	else if (valeur == 3)
    		_br3Illustrations.setSelected (true);
    	else
    		_br4Illustrations.setSelected (true);

		String chemin = ((TbiQuizzSonore)_app).getCheminDesThemes();
		if (bPremierDemarrage) 
			chemin = _app.getConfiguration (TbiQuizzSonore._V_CheminDesThemes);
		_tfCheminDesThemes.setText (chemin);

		boolean bEtat = ((TbiQuizzSonore)_app).getAvecNomPrononce();
		if (bPremierDemarrage) 
			bEtat = _app.getConfiguration (TbiQuizzSonore._V_NomPrononce).toLowerCase().equals("oui");
		if (bEtat)
    		_brAvecNom.setSelected (true);
		else
			_brSansNom.setSelected (true);
	}
}
