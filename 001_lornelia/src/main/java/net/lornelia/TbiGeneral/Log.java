package net.lornelia.TbiGeneral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Journal des erreurs de l'application : chaque ligne, datée, est ajoutée au fichier (le dossier
 * est créé s'il manque).
 */
public class Log
{

  ////  Journal utilisé avant qu'une application existe  ////
  public static final String FICHIER_STATIQUE = "logs/TbiGeneral.log";

  ////  Chemin du fichier journal  ////
  private String _chemin;


  ////  Constructeur : l'application qui écrit et le chemin du journal  ////
  public Log(TbiApp app, String chemin) {
    _chemin = chemin;
  }

  public void log(String message) {
    ecrire(_chemin, message);
  }

  public void log(Exception e) {
    ecrire(_chemin, pileDAppels(e));
  }

  ////  Pour les erreurs survenues avant toute application : journal fixe et sortie d'erreur  ////
  public static void logStatic(Exception e) {
    String texte = pileDAppels(e);
    System.err.println(texte);
    ecrire(FICHIER_STATIQUE, texte);
  }


  ////  Ajouter une ligne datée au fichier  ////
  private static synchronized void ecrire(String chemin, String texte) {
    try {
      File f = new File(chemin);
      // getAbsoluteFile gives a bare relative name a parent folder to create. If mkdirs fails,
      // opening the file fails and the catch takes over.
      if (f.getAbsoluteFile().getParentFile() != null) {f.getAbsoluteFile().getParentFile().mkdirs();}
      // Opened in append mode and closed after each line, so every line reaches the file at once.
      PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8"));
      w.println(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " : " + texte);
      w.close();
    }
    catch (Exception ex) {
      // Le journal lui-même ne peut être écrit : il ne reste que la sortie d'erreur
      System.err.println(texte);
    }
  }

  private static String pileDAppels(Exception e) {
    StringWriter s = new StringWriter();
    e.printStackTrace(new PrintWriter(s));
    // trim drops the trailing line break, so the dated line does not end with an empty line.
    return s.toString().trim();
  }
}
