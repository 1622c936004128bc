/*
 * Writes test fixtures under paths relative to the working directory: themes, class archives and
 * the quiz settings file. nettoie removes those same paths before a test class builds its own.
 * Other helpers start the quiz, synchronise with the Swing event queue, answer option dialogs and
 * read private fields by reflection. A typical setup is nettoie, then theme, classe and reglages,
 * then demarre, with surEDT and attend wrapping every later interaction with the interface.
 */
package net.lornelia.TbiQuizzSonore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Aide des tests : thèmes, archives de classe et réglages dans le dossier d'exécution des tests,
 * démarrage du quizz comme le fait son main, réponses aux dialogues, attente de l'interface.
 */
public class Donnees {

  //// Un son Ogg Vorbis court (ressource des tests), copié dans un fichier ////
  public static File son() throws Exception {
    File f = File.createTempFile("son", ".ogg");
    // The temp copy is deleted when the JVM exits, not when the caller is done with it.
    f.deleteOnExit();
    try (InputStream in = Donnees.class.getResourceAsStream("/son.ogg")) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return f;
  }

  public static void image(File f, Color couleur) throws Exception {
    // Every image is a plain 40×40 square; tests check that width on reread photos.
    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(couleur);
    g.fillRect(0, 0, 40, 40);
    g.dispose();
    ImageIO.write(image, "jpg", f);
  }

  public static void ecrit(File f, String texte) throws Exception {
    // Taking the absolute file first gives a parent even for a bare file name, whose relative
    // getParentFile would be null.
    f.getAbsoluteFile().getParentFile().mkdirs();
    Files.write(f.toPath(), texte.getBytes(StandardCharsets.UTF_8));
  }

  //// Un thème : description, icône, et pour chaque élément X.jpg, X-son.ogg, X-nom.ogg ////
  public static File theme(File dossierThemes, String nom, String configuration, String... elements) throws Exception {
    File dossier = new File(dossierThemes, nom);
    dossier.mkdirs();
    ecrit(new File(dossier, "description.txt"), "Thème " + nom + "\n");
    image(new File(dossier, "icon.jpg"), Color.gray);
    File son = son();
    for (int i = 0; i < elements.length; i++) {
      // The hue steps by 1/8, so the first eight elements get distinct colours.
      image(new File(dossier, elements[i] + ".jpg"), Color.getHSBColor(i / 8f, 1f, 1f));
      // One sound serves as both the element's sound and its spoken name.
      Files.copy(son.toPath(), new File(dossier, elements[i] + "-son.ogg").toPath(), StandardCopyOption.REPLACE_EXISTING);
      Files.copy(son.toPath(), new File(dossier, elements[i] + "-nom.ogg").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    // With a null configuration no configuration.txt is written, and the theme has no rules.
    if (configuration != null) {ecrit(new File(dossier, "configuration.txt"), configuration);}
    return dossier;
  }

  //// Une archive de classe : classe.xml, et la photo et le nom prononcé de chaque élève ////
  public static File classe(File dossierClasses, String id, String nom, String... prenoms) throws Exception {
    dossierClasses.mkdirs();
    File archive = new File(dossierClasses, id + "-classe.zip");
    File photo = File.createTempFile("photo", ".jpg");
    image(photo, Color.orange);
    byte[] octetsPhoto = Files.readAllBytes(photo.toPath());
    byte[] octetsSon = Files.readAllBytes(son().toPath());
    // Text is inserted into the XML as given. Pupil i gets id "e" + i and usual name first name
    // plus " " + i, e.g. "Lucie 0" for the first one.
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n<classe>\n<nom>" + nom
        + "</nom>\n<id>" + id + "</id>\n<nb>" + prenoms.length + "</nb>\n<liste>\n";
    for (int i = 0; i < prenoms.length; i++) {
      xml += "<eleve><id>e" + i + "</id><prenom>" + prenoms[i] + "</prenom><nomusuel>" + prenoms[i]
          + " " + i + "</nomusuel><image>p" + i + ".jpg</image><audio>s" + i + ".ogg</audio></eleve>\n";
    }
    xml += "</liste>\n</classe>\n";
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
      entree(zos, "classe.xml", xml.getBytes(StandardCharsets.UTF_8));
      for (int i = 0; i < prenoms.length; i++) {
        // Each pupil gets its own photo entry, even though the bytes are the same.
        entree(zos, "p" + i + ".jpg", octetsPhoto);
        entree(zos, "s" + i + ".ogg", octetsSon);
      }
    }
    return archive;
  }

  private static void entree(ZipOutputStream zos, String nom, byte[] octets) throws Exception {
    zos.putNextEntry(new ZipEntry(nom));
    zos.write(octets);
    zos.closeEntry();
  }

  //// Réglages du quizz sur le disque (TbiQuizzSonore/TbiQuizzSonore.conf), une balise par ligne ////
  public static void reglages(String... clesValeurs) throws Exception {
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configuration>\n";
    // Arguments alternate key, value. An odd count makes the last key read past the array and
    // throw.
    for (int i = 0; i < clesValeurs.length; i += 2) {
      xml += "<" + clesValeurs[i] + ">" + clesValeurs[i + 1] + "</" + clesValeurs[i] + ">\n";
    }
    ecrit(new File("TbiQuizzSonore/TbiQuizzSonore.conf"), xml + "</configuration>\n");
  }

  //// Vide le dossier d'exécution des tests, sauf l'habillage ////
  public static void nettoie() {
    // Only these four paths are removed.
    for (String nom : new String[] {"themes", "classes", "logs", "TbiQuizzSonore/TbiQuizzSonore.conf"}) {
      efface(new File(nom));
    }
  }

  /**
   * Depth first, so folders are empty when deleted. listFiles returns null for a plain or missing
   * file, which ends the recursion; failed deletes are ignored.
   */
  private static void efface(File f) {
    File[] fils = f.listFiles();
    if (fils != null) {for (File fil : fils) {efface(fil);}}
    f.delete();
  }

  //// Le quizz comme le démarre son main, sans le passage automatique du titre ////
  public static TbiQuizzSonore demarre() throws Exception {
    TbiQuizzSonore app = new TbiQuizzSonore("TbiQuizzSonore.log");
    // The title timer is stopped, so tests move past the title screen themselves.
    app.stopTimer();
    attendEDT();
    return app;
  }

  //// Attente de l'interface ////
  public static void attendEDT() throws Exception {
    // Each empty invokeAndWait waits for the events queued before it. Three rounds also let events
    // posted by those events run. It must be called off the Swing thread, since invokeAndWait
    // throws an Error on it.
    for (int i = 0; i < 3; i++) {SwingUtilities.invokeAndWait(() -> {});}
  }

  public static void surEDT(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
    attendEDT();
  }

  public static void attend(Callable<Boolean> condition, String quoi) throws Exception {
    // Polls every 20 ms from the calling thread and fails after ten seconds with the description
    // it was given.
    long fin = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > fin) {throw new AssertionError("Attente trop longue : " + quoi);}
      Thread.sleep(20);
    }
    attendEDT();
  }

  //// Répond au prochain dialogue (JOptionPane.YES_OPTION, NO_OPTION...) ////
  public static void repond(int reponse) throws Exception {
    JOptionPane[] pane = new JOptionPane[1];
    attend(() -> {
      for (Window w : Window.getWindows()) {
        // A showing JDialog whose first content component is a JOptionPane is taken as the dialog
        // to answer.
        if (w instanceof JDialog && w.isShowing()
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          return true;
        }
      }
      return false;
    }, "un dialogue");
    // Setting the pane's value on the Swing thread closes its dialog and hands that answer to the
    // code waiting on it.
    SwingUtilities.invokeAndWait(() -> pane[0].setValue(reponse));
    attendEDT();
  }

  //// Champ privé d'un objet (les écrans gardent leurs composants pour eux) ////
  @SuppressWarnings("unchecked")
  public static <T> T champ(Object objet, String nom) throws Exception {
    // getDeclaredField only sees a class's own fields, so superclasses are searched in turn and
    // the nearest declaration wins. The unchecked cast fails at the caller's assignment if the
    // type is wrong.
    for (Class<?> c = objet.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(nom);
        f.setAccessible(true);
        return (T) f.get(objet);
      }
      catch (NoSuchFieldException e) {}
    }
    throw new NoSuchFieldException(nom);
  }
}
