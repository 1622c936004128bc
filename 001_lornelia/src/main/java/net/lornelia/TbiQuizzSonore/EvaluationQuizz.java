package net.lornelia.TbiQuizzSonore;

import java.util.StringTokenizer;

import net.n3.nanoxml.IXMLElement;
import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.TbiApp;

/**
 * Classe définissant l'évaluation du quizz sonore.
 * Les infos spécifiques sont le nombre d'images à proposer et si les images ont leur nom prononcé.
 * 
 *
 */
public class EvaluationQuizz extends Evaluation
{
	// Nécessaire pour éviter un warning
	private static final long serialVersionUID = 1L;

	/**
	 * Written to and read from XML as "nbimages"; the configuration panel only offers 2, 3 or 4.
	 */
	private int _nbImages;
	private boolean _nomPrononce;
	
	// Constructeur pour un EvaluationQuizz
	public EvaluationQuizz (TbiQuizzSonore app)
	{
		super (app);
	}
	
	// Constructeur pour un EvaluationQuizz récupérée depuis un fichier de sauvegarde
	public EvaluationQuizz (TbiQuizzSonore app, String sChemin) throws Exception
	{
		super (app, sChemin);
	}
	
	// Constructeur pour un EvaluationQuizz
	public EvaluationQuizz (TbiApp app)
	{
		super (app);
	}
	
	// Constructeur pour un EvaluationQuizz récupérée depuis un fichier de sauvegarde
	public EvaluationQuizz (TbiApp app, String sChemin) throws Exception
	{
		super (app, sChemin);
	}
	
	/**
     * Charge l'Evaluation particulière au Quizz depuis le IXMLElement qui contient l'ensemble
     * de ses données, en ajoutant à l'évaluation classique les informations spécifiques au quizz.
     * 
     * @param xmlEvaluation : le IXMLElement contenant les données de l'évaluation
     * @throws Exception problème lors de la récupération des données de l'évaluation spécifiques
     *         au Quizz
     */
	@Override
	public void chargeEvaluation (IXMLElement xmlEvaluation) throws Exception
	{
		super.chargeEvaluation (xmlEvaluation);
		
		IXMLElement xe = xmlEvaluation.getFirstChildNamed("nbimages");
		if (xe != null)
		{
			// Content that is not an integer makes parseInt throw NumberFormatException before the
			// missing-tag check can apply.
			setNbImages (Integer.parseInt (xe.getContent()));
		}
		else { throwNewException ("Le nombre d'images de l'évaluation n'est pas indiqué... [" + _chemin + "]"); }

		// The flag is stored as an integer: 1 means true, and any other integer means false.
		xe = xmlEvaluation.getFirstChildNamed("nomprononce");
		if (xe != null)
		{
			setNomPrononce (Integer.parseInt (xe.getContent()) == 1);
		}
		else { throwNewException ("Le nom prononcé ou pas de l'évaluation n'est pas indiqué... [" + _chemin + "]"); }
	}

	/**
     * Instancie une nouvelle Epreuve propre à l'application, issue de l'interprétation
     * de données XML.
     * 
     * @param classe : Classe dont l'Epreuve fait partie et pour laquelle l'évaluation tourne.
     * @param xmlEpreuve : IXMLElement contenant les données de l'Epreuve
     * @return l'Epreuve créée par cette méthodes
     * @see Epreuve
     */
	@Override
	public Epreuve getNewEpreuve (Classe classe, IXMLElement xmlEpreuve) throws Exception
	{
		return new EpreuveQuizz (_app, classe, xmlEpreuve); 
	}
	
	/**
     * Positionne le nombre d'images utilisées par le quizz
     * 
     * @param nbImages : nombre d'images dans le quizz.
     */
	public void setNbImages (int nbImages) { _nbImages = nbImages; }
	
	/**
     * Retourne le nombre d'images utilisées par le quizz
     * 
     * @return le nombre d'images dans le quizz
     */
	public int getNbImages() { return _nbImages; }
	
	/**
     * Positionne la présence ou pas dans le quizz d'images avec nom prononcé
     * 
     * @param bOuiNon : true si le quizz contient des images avec nom prononcé, false sinon
     */
	public void setNomPrononce (boolean bOuiNon) { _nomPrononce = bOuiNon; }
	
	/**
     * Retourne la valeur indiquant si le quizz contient des images avec nom prononcé
     * 
     * @return true si le quizz contient des images avec nom prononcé, false sinon
     */
	public boolean getNomPrononce() { return _nomPrononce; }
	
	/**
     * Donne le début de l'évaluation en XML, complété par le nombre d'images et
     * l'indication du nom prononcé.
     * 
     * @return le début de l'évaluation en XML
     * @see Evaluation
     */
	@Override
	public String toXmlDebut()
	{
		String sDebut = "<nbimages>" + getNbImages() + "</nbimages>";
		// Written as 1 or 0 so that chargeEvaluation can read it back with parseInt(...) == 1.
		sDebut += "<nomprononce>" + (getNomPrononce() ? "1" : "0") + "</nomprononce>";
		
		// The quiz tags follow the base header, so chargeEvaluation finds them by tag name rather
		// than by position.
		return super.toXmlDebut() + sDebut;
	}
	
	/**
     * Donne le code du niveau de difficulté du Quizz, il correspond à la dernière partie
     * de la clé de l'Evaluation (ex pour clé 03-11S1E2-3-6, le niveau retourné est 3-6
     * 
     * @return les deux derniers numéros représentant le niveau du Quizz
     * @see Evaluation.getCle
     */
	public String getCodeNiveauDifficulte()
	{
		// Example: for key "03-11S1E2-3-6" the first two tokens are skipped and "3-6" is returned.
		StringTokenizer stCle = new StringTokenizer (getCle(), "-");
		if (stCle.hasMoreTokens())
		{
			stCle.nextToken();	// Passe le niveau global
			if (stCle.hasMoreTokens())
			{
				stCle.nextToken();	// Passe le niveau section
				
				// La suite peut comporter un nombre variable d'éléments, on garde
				// l'avant-dernier et le dernier
				String sAvantDernier = "", sDernier = "";
				if (stCle.hasMoreTokens())
				{
					// If only one token remains, for example "a-b-c", the loop never runs and the
					// result is "c-" with an empty last part.
					sAvantDernier = stCle.nextToken();
					while (stCle.hasMoreTokens())
					{
						sDernier = stCle.nextToken();
						// The previous token is kept only while more tokens follow, so at the end
						// sAvantDernier holds the second-to-last token.
						if (stCle.hasMoreTokens())
							sAvantDernier = sDernier;
					}
					
					return sAvantDernier + "-" + sDernier;
				}
			}
		}
		
		// Keys with fewer than three tokens give an empty string.
		return "";
	}
}
