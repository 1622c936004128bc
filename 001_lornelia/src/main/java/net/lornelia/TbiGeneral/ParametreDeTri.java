package net.lornelia.TbiGeneral;

/**
 * Un paramètre de tri : l'identifiant du critère (constante de la classe triée) et son intitulé.
 */
public class ParametreDeTri {
	
	//-- DONNEES MEMBRES PRIVEES --//
	private int _id;
	private String _intitule;
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	public ParametreDeTri(int pId, String pIntitule){
		// Neither value is checked; a null label is stored as is.
		_id=pId;
		_intitule=pIntitule;
	}
	
	public int getId(){
		return _id;
	}
	
	public String getIntitule(){
		return _intitule;
	}
}
