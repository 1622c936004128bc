package net.lornelia.TbiQuizzSonore;

import java.util.Vector;

/**
 * Une règle d'un thème, une ligne de son fichier configuration.txt :
 * « equivalence : chat, minou » (ces éléments valent l'un pour l'autre) ou
 * « non-accord : chat, tigre » (ils ne sont jamais montrés ensemble).
 * La casse du type est ignorée ; les noms sont ceux des éléments (nom de l'image sans .jpg).
 * Une ligne vide est une règle qui ne vaut pour aucun élément.
 */
public class Configuration
{
	public static final int CONFIGURATION_TYPE_INDIFFERENT_ID = 0;
	public static final int CONFIGURATION_TYPE_NON_ACCORD_ID = 1;
	public static final int CONFIGURATION_TYPE_EQUIVALENCE_ID = 2;

	/**
	 * An empty line keeps this type and no names, so acceptable always returns INDIFFERENT.
	 */
	private int _type = CONFIGURATION_TYPE_INDIFFERENT_ID;
	private Vector<String> _lesNoms = new Vector<String>();

	public Configuration( String ligne ) throws Exception
	{
		if( ligne.trim().equals( "" ) ){
			return;
		}
		// Only the first ':' separates. Any later ':' stays part of the names.
		int separateur = ligne.indexOf( ':' );
		if( separateur == -1 ){
			throw new Exception( "Il manque le ':' dans la règle '" + ligne + "' (exemple : equivalence : chat, minou)" );
		}
		// "EQUIVALENCE : chat, minou" is accepted as well.
		String type = ligne.substring( 0, separateur ).trim().toLowerCase();
		if( type.equals( "equivalence" ) ){
			_type = CONFIGURATION_TYPE_EQUIVALENCE_ID;
		} else if( type.equals( "non-accord" ) ){
			_type = CONFIGURATION_TYPE_NON_ACCORD_ID;
		} else {
			throw new Exception( "Type de règle inconnu '" + type + "' : equivalence ou non-accord attendu" );
		}
		String noms[] = ligne.substring( separateur + 1 ).split( "," );
		for( int i=0; i<noms.length; i++ ){
			// Empty names are skipped: "equivalence : chat,,minou," gives two names.
			if( !noms[ i ].trim().equals( "" ) ){
				_lesNoms.add( noms[ i ].trim() );
			}
		}
	}

	/**
	 * Le type de la règle quand les deux éléments y sont nommés, sinon indifférent.
	 */
	public int acceptable( String nom1, String nom2 )
	{
		// Exact, case-sensitive match. With "non-accord : chat, tigre", (chat, tigre) gives
		// NON_ACCORD and (chat, lion) gives INDIFFERENT.
		if( _lesNoms.contains( nom1 ) && _lesNoms.contains( nom2 ) ){
			return _type;
		}
		return CONFIGURATION_TYPE_INDIFFERENT_ID;
	}
}
