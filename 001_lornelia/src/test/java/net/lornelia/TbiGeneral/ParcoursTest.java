package net.lornelia.TbiGeneral;

import static net.lornelia.TbiQuizzSonore.Donnees.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import net.lornelia.TbiQuizzSonore.Element;
import net.lornelia.TbiQuizzSonore.EnregistrementQuizz;
import net.lornelia.TbiQuizzSonore.ExerciceQuizz;
import net.lornelia.TbiQuizzSonore.TbiQuizzSonore;
import net.lornelia.TbiQuizzSonore.Theme;

/**
 * Parcours avec les classes : classe, thème et évaluation, élève, partie de deux exercices,
 * évaluation enregistrée comme en quittant puis relue, mire du résultat passé ; enfin un thème
 * choisi sans nouvelle évaluation n'évalue plus les élèves suivants.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ParcoursTest {

  /**
   * Shared by all tests. NAME_ASCENDING runs t2 after t1, and t2 starts from the state t1 leaves.
   */
  private static TbiQuizzSonore app;
  private static PanelJeu       plateau;
  private static Eleve          alice, bruno;

  @BeforeClass
  public static void demarrage() throws Exception {
    nettoie();
    theme(new File("themes"), "sons", null, "chat", "chien", "vache");
    theme(new File("themes"), "cris", null, "coq", "poule", "canard");
    classe(new File("classes"), "c1", "CP", "Alice", "Bruno");
    // Two exercises per game match the two touche calls made after each joue. Three images give
    // touche a wrong vignette to pick.
    reglages("nbexercices", "2", "nbimagesproposees", "3", "chemindesthemes", "themes", "nomprononce", "oui");
    app = demarre();
    plateau = app._pTableauJeu;
    // Après les réglages, le choix de la classe
    surEDT(() -> app.setPanneau("SelectClasseGen"));
    JList liste = app._pSelectClasseGen._listeClasses;
    // Selecting earlier, before the list is enabled and the class is loaded, would find no class.
    attend(() -> liste.isEnabled() && app.getLesClasses().size() == 1, "les classes");
    surEDT(() -> liste.setSelectedIndex(0));
    // Alice at index 0 and Bruno at index 1, in the order given to classe.
    alice = app.getClasse().getLesEleves().get(0);
    bruno = app.getClasse().getLesEleves().get(1);
  }

  @Test
  public void t1_partieAvecEvaluationEnregistree() throws Exception {
    choisitTheme("sons", JOptionPane.YES_OPTION);
    Evaluation evaluation = app.getEvaluation();
    assertNotNull(evaluation);
    joue(alice);
    // Élève en pleine partie : l'évaluation ne peut pas se terminer (quitter demande d'abord)
    assertFalse(evaluation.peutSeTerminer());
    // Trois écoutes (trois agencements) puis une seule touche : un seul enregistrement
    Element juste = touche(true, 3);
    assertEquals(1, app.getEpreuve().getExercice().getLesEnregistrements().size());
    surEDT(() -> plateau._bSuivant.doClick());
    Element faux = touche(false, 1);
    finit();
    // A finished game gives Alice an épreuve in the evaluation, so her item is now marked.
    assertTrue(alice.getItemEleve().estSelectionne());

    // Le chemin d'enregistrement de quitter() : arrêt puis enregistrement des évaluations
    assertTrue(evaluation.peutSeTerminer());
    evaluation.stop();
    assertTrue(app.enregistrerLesEvaluations());
    assertTrue(evaluation.estEnregistree() && new File(evaluation.getChemin()).exists());

    // Retour aux thèmes et même thème : l'évaluation est gardée, une nouvelle commence
    surEDT(() -> app._pSelectEleveGen._bPrecedent.doClick());
    choisitTheme("sons", JOptionPane.YES_OPTION);
    // Choosing the theme again with YES starts a new evaluation, and the saved one stays in the
    // list.
    assertNotSame(evaluation, app.getEvaluation());
    assertTrue(app.getLesEvaluations().contains(evaluation));
    // Le fichier : l'épreuve d'Alice, ses deux exercices et leurs réponses
    Evaluation relue = app.getNewEvaluation(evaluation.getChemin());
    assertEquals(1, relue.getLesEpreuves().size());
    Epreuve epreuve = relue.getLesEpreuves().get(0);
    assertEquals(alice.getId(), epreuve.getEleve().getId());
    assertEquals(2, epreuve.getLesExercices().size());
    for (int i = 0; i < 2; i++) {
      Exercice exercice = epreuve.getLesExercices().get(i);
      assertEquals(1, exercice.getLesEnregistrements().size());
      EnregistrementQuizz enregistrement = (EnregistrementQuizz) exercice.getEnregistrement();
      assertEquals(i == 0, enregistrement.estUnSucces());
      assertEquals((i == 0 ? juste : faux).getNom(), enregistrement.getChoix().getNom());
    }
    assertEquals(juste.getNom(), ((ExerciceQuizz) epreuve.getLesExercices().get(0)).getBonneReponse().getNom());

    // Alice rejoue ce thème : la mire de son résultat passé s'ajoute à celle en cours
    joue(alice);
    int mires = 0;
    for (Component c : plateau._pEvaluations.getComponents()) {
      if (c instanceof ItemMire) {mires++;}
    }
    // One mire for the past result and one for the game in progress.
    assertEquals(2, mires);
    touche(true, 1);
    surEDT(() -> plateau._bSuivant.doClick());
    touche(true, 1);
    finit();
  }

  @Test
  public void t2_sansNouvelleEvaluationPlusPersonneNEstEvalue() throws Exception {
    // This is the evaluation started in t1. Choosing a theme with NO must end it and leave it
    // saved.
    Evaluation precedente = app.getEvaluation();
    surEDT(() -> app._pSelectEleveGen._bPrecedent.doClick());
    choisitTheme("cris", JOptionPane.NO_OPTION);
    assertNull(app.getEvaluation());
    assertTrue(precedente.estEnregistree());
    byte[] fichier = Files.readAllBytes(Paths.get(precedente.getChemin()));

    joue(bruno);
    assertNull(app.getEpreuve());
    touche(true, 1);
    surEDT(() -> plateau._bSuivant.doClick());
    touche(false, 1);
    finit();
    assertFalse(bruno.getItemEleve().estSelectionne());
    assertFalse(precedente.elevePresent(bruno));
    // Bruno's game changes the saved file by not a single byte.
    assertArrayEquals(fichier, Files.readAllBytes(Paths.get(precedente.getChemin())));
  }


  ////  Gestes de l'utilisateur  ////
  // Choix d'un thème dans la liste, en répondant à la question de l'évaluation
  private static void choisitTheme(String nom, int reponse) throws Exception {
    JList liste = champ(champ(app, "_pSelectTheme"), "_listeThemes");
    int indice = 0;
    // Throws IndexOutOfBoundsException if no theme has this name.
    while (!((Theme) app.getLesThemes().get(indice)).getNom().equals(nom)) {indice++;}
    final int i = indice;
    // invokeLater, because the selection shows the evaluation question, which repond then answers
    // from this thread.
    SwingUtilities.invokeLater(() -> liste.setSelectedIndex(i));
    repond(reponse);
    attend(() -> app._pSelectEleveGen.isVisible(), "le choix de l'élève");
  }

  private static void joue(Eleve eleve) throws Exception {
    surEDT(() -> eleve.getItemEleve().doClick());
    attend(() -> plateau.isVisible(), "le plateau");
  }

  // Écoute, touche la bonne vignette ou une autre, puis OK ou KO une fois le nom prononcé
  private static Element touche(boolean juste, int ecoutes) throws Exception {
    bouton ecouter = champ(plateau, "_bEcouter");
    for (int i = 0; i < ecoutes; i++) {surEDT(ecouter::doClick);}
    Element reponse = champ(plateau, "_elementReponse");
    Vector<Element> presentes = champ(plateau, "_lesElementsPresentes");
    Element choix = reponse;
    for (Element e : presentes) {
      // For a wrong answer, takes the last presented element that is not the right one. This needs
      // at least two images.
      if (!juste && e != reponse) {choix = e;}
    }
    surEDT(choix.getVignette()::doClick);
    bouton resultat = champ(plateau, juste ? "_bOK" : "_bKO");
    attend(() -> resultat.isShowing() && champ(plateau, "_etat").equals(3), "OK ou KO");
    surEDT(resultat::doClick);
    return choix;
  }

  private static void finit() throws Exception {
    bouton fini = champ(plateau, "_bFini");
    assertTrue(fini.isShowing());
    surEDT(fini::doClick);
    // Checked right after the click, so the return to the pupil choice must happen within that
    // click.
    assertTrue(app._pSelectEleveGen.isVisible());
  }
}
