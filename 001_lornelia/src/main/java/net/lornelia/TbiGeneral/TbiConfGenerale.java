package net.lornelia.TbiGeneral;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * Les réglages de l'application : des fichiers XML (racine &lt;configuration&gt;, une balise par
 * réglage) chargés chacun sous un index. Une valeur se cherche du dernier fichier chargé au premier.
 */
public class TbiConfGenerale
{

  ////  Index chargés, dans l'ordre de chargement  ////
  private ArrayList<String> _lesIndex = new ArrayList<String>();
  ////  Chemin du fichier de chaque index  ////
  private HashMap<String,String> _lesChemins = new HashMap<String,String>();
  ////  Réglages de chaque index (clé -> valeur), dans l'ordre du fichier  ////
  private HashMap<String,LinkedHashMap<String,String>> _lesValeurs =
      new HashMap<String,LinkedHashMap<String,String>>();


  ////  Charger un fichier sous un index : le fichier sur disque, sinon la copie du jar  ////
  // option1 et option2 : toujours à false chez les appelants, sans effet ici
  public boolean chargeConfiguration(String index, String fichier, boolean option1, boolean option2) {
    try {
      URL url;
      File f = new File(fichier);
      // A file on disk takes precedence over the classpath resource with the same path.
      if (f.exists()) {
        url = f.toURI().toURL();
      }
      else {
        // The leading "/" makes the path start from the classpath root rather than from this
        // class's package.
        url = getClass().getResource("/" + fichier);
        if (url == null) {
          throw new FileNotFoundException("Fichier de configuration introuvable : " + f.getAbsolutePath());
        }
      }

      IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
      parser.setReader(new StdXMLReader(url.openStream()));
      IXMLElement xml = (IXMLElement) parser.parse();

      LinkedHashMap<String,String> valeurs = new LinkedHashMap<String,String>();
      Vector enfants = xml.getChildren();
      for (int i = 0; i < enfants.size(); i++) {
        IXMLElement enfant = (IXMLElement) enfants.elementAt(i);
        String valeur = enfant.getContent();
        // An empty tag gives "" rather than null, so getConfiguration still finds it. A repeated
        // tag keeps its first position but takes the last value.
        valeurs.put(enfant.getName(), valeur == null ? "" : valeur.trim());
      }

      // Un index rechargé passe en dernier
      _lesIndex.remove(index);
      _lesIndex.add(index);
      _lesChemins.put(index, fichier);
      _lesValeurs.put(index, valeurs);
      return true;
    }
    catch (Exception e) {
      Log.logStatic(e);
      return false;
    }
  }


  ////  Valeur d'un réglage (null si absent), du dernier index chargé au premier  ////
  public String getConfiguration(String nom) {
    // Later indexes win. With "cle" in index 0 and index 1, the value from index 1 is returned.
    for (int i = _lesIndex.size() - 1; i >= 0; i--) {
      String valeur = _lesValeurs.get(_lesIndex.get(i)).get(nom);
      if (valeur != null) {return valeur;}
    }
    return null;
  }


  ////  Changer (ou ajouter) un réglage d'un index chargé  ////
  public boolean setConfiguration(String index, String nom, String valeur) {
    LinkedHashMap<String,String> valeurs = _lesValeurs.get(index);
    if (valeurs == null) {return false;}
    // Stays in memory until sauveConfiguration. It is visible to getConfiguration only if no later
    // index holds the same name.
    valeurs.put(nom, valeur);
    return true;
  }


  ////  Écrire les réglages d'un index dans son fichier, une balise par ligne  ////
  public boolean sauveConfiguration(String index) {
    LinkedHashMap<String,String> valeurs = _lesValeurs.get(index);
    if (valeurs == null) {return false;}
    try {
      // The path given at load time. If the load came from the jar copy, this creates the file on
      // disk, and later loads read that file.
      File f = new File(_lesChemins.get(index));
      if (f.getAbsoluteFile().getParentFile() != null) {f.getAbsoluteFile().getParentFile().mkdirs();}

      Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
      try {
        // The declared encoding matches the writer's.
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        w.write("<configuration>\n");
        for (Map.Entry<String,String> e : valeurs.entrySet()) {
          String valeur = e.getValue() == null ? "" : e.getValue();
          // A value such as "mes thèmes & <autres>" must read back unchanged after this.
          valeur = Evaluation.ecritTexte(valeur);
          // Names are written as tag names without change, so each must be a valid XML name. One
          // tag per line lets the file be read line by line.
          w.write("<" + e.getKey() + ">" + valeur + "</" + e.getKey() + ">\n");
        }
        w.write("</configuration>\n");
      }
      finally {
        w.close();
      }
      return true;
    }
    catch (Exception e) {
      Log.logStatic(e);
      return false;
    }
  }
}
