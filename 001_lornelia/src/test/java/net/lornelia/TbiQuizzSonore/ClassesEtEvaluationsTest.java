/*
 * Builds one fixture for all the tests: a settings file, the "animaux" theme with four elements,
 * and the archive of class c1 with pupils Ana (e0) and Bob (e1). It then starts the quiz and loads
 * its classes twice, the way its screen does. The helper joue plays an evaluation as the game does
 * and saves it into the quiz's evaluations folder. The tests reread those evaluations, rewrite and
 * reread class archives, and load and sort the whole folder. The static app, with its selected
 * class and pupil, is shared by every test.
 */
package net.lornelia.TbiQuizzSonore;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.BeforeClass;
import org.junit.Test;

import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiGeneral.Epreuve;
import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.Panneau;

/**
 * Classes, élèves et évaluations : archive de classe écrite puis relue, évaluation du quizz
 * enregistrée puis relue, chargement et tri des évaluations du dossier, compte des succès.
 */
public class ClassesEtEvaluationsTest {

  /**
   * Shared by all tests; joue changes its current pupil before each evaluation.
   */
  private static TbiQuizzSonore app;
  private static File archive;

  @BeforeClass
  public static void demarre() throws Exception {
    Donnees.nettoie();
    Donnees.reglages("nbexercices", "10", "nbimagesproposees", "4", "chemindesthemes", "themes", "nomprononce", "non");
    Donnees.theme(new File("themes"), "animaux", null, "chat", "chien", "vache", "poule");
    archive = Donnees.classe(new File("classes"), "c1", "CP", "Ana", "Bob");
    app = Donnees.demarre();
    // Comme l'écran de choix de la classe : les classes, puis les évaluations, en fond
    Panneau ecran = Donnees.champ(app, "_pSelectClasseGen");
    // The load is started on the Swing thread, then the test polls the screen's enabled state, for
    // up to ten seconds, as the sign that loading is over.
    Donnees.surEDT(() -> app.chargeLesClasses(ecran));
    Donnees.attend(() -> ecran.isEnabled(), "le chargement des classes");
    // Rechargées (retour à l'écran) : le modèle de la liste affichée ne change que sur le fil de Swing
    boolean[] horsEDT = {false};
    app.getLesClasses().addListDataListener(new ListDataListener() {
      // The flag is OR-ed, so a single add made off the Swing thread stays recorded even if later
      // adds run on it.
      public void intervalAdded(ListDataEvent e) {horsEDT[0] |= !SwingUtilities.isEventDispatchThread();}
      public void intervalRemoved(ListDataEvent e) {}
      public void contentsChanged(ListDataEvent e) {}
    });
    Donnees.surEDT(() -> app.chargeLesClasses(ecran));
    Donnees.attend(() -> ecran.isEnabled(), "le rechargement des classes");
    assertFalse(horsEDT[0]);
    // After the reload there is still one class, so reloading replaces the list instead of
    // appending to it.
    assertEquals(1, app.getLesClasses().getSize());
    // Evaluations made by joue take this class and the only theme; evaluationEnregistreePuisRelue
    // checks that a reread evaluation points back to this same Classe instance.
    app.setClasse((Classe) app.getLesClasses().get(0));
    app.setThemeSelectionne((Theme) app.getLesThemes().get(0));
  }

  //// Une évaluation jouée comme le fait le jeu : une ligne de choix par exercice, "chat" est juste ////
  private static EvaluationQuizz joue(Eleve eleve, String[][] choix) throws Exception {
    // The order is fixed: pupil, new evaluation, its init, start, then a started epreuve with one
    // exercise per row, and everything stopped before saving.
    app.setEleve(eleve);
    EvaluationQuizz eval = (EvaluationQuizz) app.getNewEvaluation();
    app.initEvaluation(eval);
    eval.start();
    Epreuve epreuve = eval.addEpreuve(app.getNewEpreuve());
    epreuve.start();
    for (int i = 0; i < choix.length; i++) {
      ExerciceQuizz ex = (ExerciceQuizz) epreuve.getNewExercice();
      ex.setBonneReponse(new Element("chat"));
      for (int j = 0; j < choix[i].length; j++) {
        // The recorded duration is 1000 per row plus 100 per choice. Row 1 with two choices gives
        // 1000 and 1100, the values asserted later. Only "chat" counts as a success.
        ex.addEnregistrement(new Element(choix[i][j]), 1000 * i + 100 * j, choix[i][j].equals("chat"));
      }
      ex.stop();
    }
    epreuve.stop();
    eval.stop();
    eval.enregistrer(app.getCheminDesEvaluations());
    return eval;
  }

  @Test
  public void archiveDeClasseEcritePuisRelue() throws Exception {
    Classe classe = new Classe(app, archive);
    File dossier = Files.createTempDirectory("classes").toFile();
    // Le nom reçoit le suffixe des classes, et la classe suit le fichier écrit : elle s'enregistre de nouveau
    assertTrue(classe.enregistrer(new File(dossier, "copie.zip").getPath(), "CP & CE1 <bis>", "c<2>"));
    assertEquals(new File(dossier, "copie-classe.zip").getPath(), classe.getFichier());
    // The second save goes to the file just written, "autre" becomes "autre-classe.zip", and that
    // is the file reopened below.
    assertTrue(classe.enregistrer(new File(dossier, "autre").getPath(), "CP & CE1 <bis>", "c<2>"));

    Classe relue = new Classe(app, new File(dossier, "autre-classe.zip"));
    assertEquals("CP & CE1 <bis>", relue.getNom());
    assertEquals("c<2>", relue.getId());
    assertEquals(2, relue.size());
    // Donnees.classe copies this same sound for every pupil, so the bytes read back must match it
    // exactly.
    byte[] son = Files.readAllBytes(Donnees.son().toPath());
    for (int i = 0; i < 2; i++) {
      Eleve avant = classe.elementAt(i), apres = relue.getEleveById(avant.getId());
      assertEquals(avant.getPrenom(), apres.getPrenom());
      assertEquals(avant.getNomUsuel(), apres.getNomUsuel());
      assertEquals(40, relue.getPhoto(apres).getIconWidth());
      // The audio is read in place inside the archive through a zip URL, not from an extracted
      // file.
      assertEquals("zip", apres.getURLAudio().getProtocol());
      try (InputStream in = apres.getURLAudio().openStream()) {
        assertArrayEquals(son, in.readAllBytes());
      }
    }
  }

  //// Deux élèves qui ont la même photo : elle n'est écrite qu'une fois dans l'archive ////
  @Test
  public void photoPartagee() throws Exception {
    File zip = Donnees.classe(Files.createTempDirectory("classes").toFile(), "c3", "CE1", "Ana", "Bob");
    // Closing the zip file system writes the edited classe.xml back. After that, pupil e1 points
    // at p0.jpg like e0, while the entry p1.jpg stays in the archive.
    try (FileSystem fs = FileSystems.newFileSystem(zip.toPath())) {
      Path xml = fs.getPath("classe.xml");
      Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("p1.jpg", "p0.jpg").getBytes(StandardCharsets.UTF_8));
    }
    Classe classe = new Classe(app, zip);
    // Saved over the very archive it was read from.
    assertTrue(classe.enregistrer(zip.getPath(), "CE1", "c3"));
    Classe relue = new Classe(app, zip);
    assertEquals(40, relue.getPhoto(relue.getEleveById("e1")).getIconWidth());
  }

  @Test
  public void evaluationEnregistreePuisRelue() throws Exception {
    Eleve bob = app.getClasse().getEleveById("e1");
    // Exercice 2 : d'abord faux, puis juste ; il compte comme raté
    EvaluationQuizz eval = joue(bob, new String[][] {{"chat"}, {"chien & <loup>", "chat"}, {"chat"}});
    assertEquals(2, eval.getLesEpreuves().get(0).getNbSucces());

    EvaluationQuizz relue = (EvaluationQuizz) app.getNewEvaluation(eval.getChemin());
    assertEquals(4, relue.getNbImages());
    assertFalse(relue.getNomPrononce());
    // The code joins the number of images (4) with the name-spoken setting, "non" giving 0.
    assertEquals("4-0", relue.getCodeNiveauDifficulte());
    assertSame(app.getClasse(), relue.getClasse());
    assertEquals(eval.getDateStart().getTimeInMillis(), relue.getDateStart().getTimeInMillis());
    assertEquals(1, relue.getLesEpreuves().size());
    Epreuve epreuve = relue.getLesEpreuves().get(0);
    assertSame(bob, epreuve.getEleve());
    assertEquals(3, epreuve.getLesExercices().size());
    assertEquals(2, epreuve.getNbSucces());
    ExerciceQuizz ex = (ExerciceQuizz) epreuve.getLesExercices().get(1);
    // The exercise at index 1 has rank 2, so ranks start at 1.
    assertEquals(2, ex.getRang());
    assertEquals("chat", ex.getBonneReponse().getNom());
    assertNotNull(ex.getDateStop());
    assertEquals(2, ex.getLesEnregistrements().size());
    EnregistrementQuizz premier = (EnregistrementQuizz) ex.getLesEnregistrements().get(0);
    EnregistrementQuizz second = (EnregistrementQuizz) ex.getLesEnregistrements().get(1);
    assertEquals("chien & <loup>", premier.getChoix().getNom());
    assertEquals(1000, premier.getDuree());
    assertFalse(premier.estUnSucces());
    assertEquals("chat", second.getChoix().getNom());
    assertEquals(1100, second.getDuree());
    assertTrue(second.estUnSucces());
  }

  @Test
  public void evaluationsChargeesEtTriees() throws Exception {
    File dossier = new File(app.getCheminDesEvaluations());
    File[] anciens = dossier.listFiles();
    // The folder is emptied first, so the count does not depend on evaluations saved by other
    // tests.
    if (anciens != null) {for (File f : anciens) {f.delete();}}
    Vector<String> chemins = new Vector<String>();
    for (int i = 0; i < 3; i++) {
      // Each path goes to the front, so the list ends newest first. The 20 ms pause keeps the
      // start dates apart.
      chemins.add(0, joue(app.getClasse().getEleveById("e0"), new String[][] {{"chat"}}).getChemin());
      Thread.sleep(20);
    }
    // Une évaluation d'une classe inconnue
    String xml = new String(Files.readAllBytes(new File(chemins.get(0)).toPath()), StandardCharsets.UTF_8);
    // A copy of the newest evaluation with an unknown class id. It is left out of the list, and
    // the message reports it as one faulty file.
    Donnees.ecrit(new File(dossier, "inconnue-eval.xml"), xml.replace("<classe>c1</classe>", "<classe>c9</classe>"));

    Donnees.surEDT(() -> app.chargeLesEvaluations());
    Vector<Evaluation> lues = app.getLesEvaluations();
    assertEquals(3, lues.size());
    for (int i = 0; i < 3; i++) {
      // Order and absolute paths must both match: newest evaluation first.
      assertEquals(new File(chemins.get(i)).getAbsolutePath(), lues.get(i).getChemin());
    }
    assertTrue(lues.get(0).getDateStart().after(lues.get(1).getDateStart()));
    JLabel message = Donnees.champ(app, "_message");
    assertEquals("Chargement des évaluations : 3 trouvées ! (+ 1 erronnée)", message.getText());
  }
}
