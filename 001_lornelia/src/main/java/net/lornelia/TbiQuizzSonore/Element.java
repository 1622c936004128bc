package net.lornelia.TbiQuizzSonore;

import java.io.File;

import net.lornelia.TbiGeneral.bouton;

/**
 * Classe définissant un élément (un mot) du Quizz avec son Thème.
 * 
 *
 */
public class Element
{
	// Nécessaire pour éviter un warning, cette classe n'est jamais sérialisée
	private static final long serialVersionUID = 1L;

	// Caractéristiques de l'élément : son mot et la bouton qui comprend son image.
	// Le fichier son associé, sous forme de File, pour pouvoir le jouer
	private String _nom;
	/**
	 * Built from the image file only by the four-argument constructor; an Element made from a name
	 * alone has no vignette and no sound files, so these getters return null.
	 */
	private bouton _vignette;
	private File _fichierSon, _fichierNom;
	
	/**
     * Constructeur de base pour un élément, initialise juste le nom
     * 
     * @param sNom : le nom de l'élément
     */
	public Element (String sNom)
	{
		// This is the only field set when an Element is rebuilt from a saved XML name, which makes
		// the name the sole identity carried through saves.
		_nom = sNom;
	}
	
	/**
     * Constructeur pour un élément avec tous ses paramètres
     * 
     * @param sNom : le nom de l'élément
     * @param fichierImage : le fichier image de l'élément
     * @param fichierSon : le fichier son de l'élément
     * @param fichierNom : le fichier son du nom de l'élément
     * @throws Exception erreur dans la création du bouton depuis le fichier image
     */
	public Element (String sNom, File fichierImage, File fichierSon, File fichierNom) throws Exception
	{
		this(sNom);
		// The path is made absolute before conversion to a URL so that a relative image path
		// resolves against the working directory at load time.
		_vignette = new bouton (new File (fichierImage.getAbsolutePath()).toURI().toURL());
		_fichierSon = fichierSon;
		_fichierNom = fichierNom;
	}
	
	/**
     * Redéfinition de la méthode toString pour l'affichage de l'élément sur la classe JList.
     * Cela permet aussi de tester si l'Element donné correspond à celui-ci.
     * 
     * @return le nom seul de l'élément
     */
	@Override
	public String toString() { return _nom; }
	
	/**
     * Retourne la vignette de l'élément
     * 
     * @return la vignette de l'élément
     */
	public bouton getVignette() { return _vignette; }
	
	/**
     * Retourne le fichier son associé à l'élément à jouer
     * 
     * @return le ficher son de l'élément
     */
	public File getFichierSon() { return _fichierSon; }
	
	/**
     * Retourne le fichier son associé au nom de l'élément à jouer
     * 
     * @return le ficher son de l'élément
     */
	public File getFichierNom() { return _fichierNom; }
	
	/**
     * Retourne le nom de l'élément
     * 
     * @return le nom de l'élément
     */
	public String getNom() { return _nom; }
}
