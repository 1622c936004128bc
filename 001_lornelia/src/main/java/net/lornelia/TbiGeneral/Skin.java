package net.lornelia.TbiGeneral;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Un habillage (skin) : un fichier jar qui tient à sa racine une image par clé (ecouter.png,
 * suivant.png...). Son nom est celui du fichier sans « .jar ».
 */
public class Skin
{
  private String _nom;
  ////  Clé (nom de l'entrée sans extension) -> URL jar: de l'image  ////
  private HashMap<String,URL> _lesRessources = new HashMap<String,URL>();


  ////  Lit la liste des entrées à la racine du jar ; un jar illisible lève une exception  ////
  public Skin(TbiApp app, String cheminJar, String nom) throws Exception {
    _nom = nom;
    // Each key maps to base + entry name, as in jar:file:/…/skin.jar!/ecouter.png.
    String base = "jar:" + new File(cheminJar).toURI() + "!/";
    JarFile jar = new JarFile(cheminJar);
    try {
      Enumeration<JarEntry> entrees = jar.entries();
      while (entrees.hasMoreElements()) {
        JarEntry entree = entrees.nextElement();
        String nomEntree = entree.getName();
        // Only entries at the root: a '/' in the name means a folder.
        if (entree.isDirectory() || nomEntree.indexOf('/') >= 0) {continue;}
        int point = nomEntree.lastIndexOf('.');
        // "ecouter.png" becomes "ecouter". A name whose only dot is first, like ".png", is kept
        // whole.
        String cle = (point > 0) ? nomEntree.substring(0, point) : nomEntree;
        // When two files share a key (ecouter.png and ecouter.jpg), the first one in the jar's
        // order wins.
        if (!_lesRessources.containsKey(cle)) {
          _lesRessources.put(cle, new URL(base + nomEntree));
        }
      }
    }
    finally {
      // The stored URLs reopen the jar through the jar: protocol, so they do not depend on this
      // JarFile.
      jar.close();
    }
  }

  public String getNom() {
    return _nom;
  }

  ////  URL de l'image de cette clé, ou null  ////
  public URL getRessource(String cle) {
    return _lesRessources.get(cle);
  }

  public String toString() {
    return _nom;
  }
}
