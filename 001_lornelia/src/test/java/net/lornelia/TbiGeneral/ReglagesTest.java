package net.lornelia.TbiGeneral;

import static net.lornelia.TbiQuizzSonore.Donnees.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import net.lornelia.TbiQuizzSonore.Element;
import net.lornelia.TbiQuizzSonore.PanelTableauJeu;
import net.lornelia.TbiQuizzSonore.TbiQuizzSonore;
import net.lornelia.TbiQuizzSonore.Theme;

/**
 * Réglages changés à l'écran de configuration : enregistrés dans le fichier du quizz, suivis par
 * la liste des thèmes, relus au démarrage suivant ; puis une partie sans classes, où des éléments
 * en non-accord ne sont jamais montrés ensemble et qui revient au choix du thème.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReglagesTest {

  /**
   * Shared by all tests, which run in name order: t2 plays the theme chosen in t1, t3 answers the
   * exercise left by t2, and t4 reads the file t1 wrote.
   */
  private static TbiQuizzSonore app;
  private static PanelJeu       plateau;

  @BeforeClass
  public static void demarrage() throws Exception {
    nettoie();
    theme(new File("themes"), "sons", null, "chat", "chien");
    theme(new File("themes/autres"), "nonaccord", "non-accord : a, b, c\n", "a", "b", "c", "d", "e");
    // The starting values differ from those set in t1, so each line found in the file proves it
    // was rewritten.
    reglages("nbexercices", "10", "nbimagesproposees", "2", "chemindesthemes", "themes", "nomprononce", "oui");
    app = demarre();
    plateau = app._pTableauJeu;
  }

  @Test
  public void t1_reglagesEnregistresEtSuivisParLesThemes() throws Exception {
    assertEquals("sons", nomDuTheme(app));
    // Un clic sur le titre, puis le choix de l'écran
    surEDT(() -> app._pTitre.dispatchEvent(new MouseEvent(app._pTitre, MouseEvent.MOUSE_CLICKED,
        System.currentTimeMillis(), 0, 5, 5, 1, false)));
    assertTrue(app._pSelectEcran.isVisible());
    surEDT(() -> app._pSelectEcran._lesBoutons[0].doClick());
    PanelConfig config = app._pConfig;
    assertTrue(config.isVisible());

    JRadioButton trois = champ(config, "_br3Illustrations");
    JRadioButton sansNom = champ(config, "_brSansNom");
    JTextField chemin = champ(config, "_tfCheminDesThemes");
    assertEquals("themes", chemin.getText());
    surEDT(() -> {
      config._tfNbExercices.setText("1");
      trois.doClick();
      sansNom.doClick();
      config._brClassesNon.doClick();
      chemin.setText("themes/autres");
      config._bSuivant.doClick();
    });
    List<String> lignes = Files.readAllLines(Paths.get("TbiQuizzSonore/TbiQuizzSonore.conf"));
    for (String ligne : new String[] {"<nbexercices>1</nbexercices>", "<nbimagesproposees>3</nbimagesproposees>",
        "<nomprononce>non</nomprononce>", "<chemindesthemes>themes/autres</chemindesthemes>",
        "<utilisationdesclasses>non</utilisationdesclasses>"}) {
      assertTrue(ligne, lignes.contains(ligne));
    }
    // Sans classes, le choix du thème, dans le nouveau chemin
    assertTrue(((Panneau) champ(app, "_pSelectTheme")).isVisible());
    assertEquals("nonaccord", nomDuTheme(app));
  }

  @Test
  public void t2_nonAccordJamaisEnsemble() throws Exception {
    JList liste = champ(champ(app, "_pSelectTheme"), "_listeThemes");
    surEDT(() -> liste.setSelectedIndex(0));
    assertTrue(plateau.isVisible());
    Vector<Element> presentes = champ(plateau, "_lesElementsPresentes");
    List<String> exclus = Arrays.asList("a", "b", "c");
    // With three images from a to e and at most one of a, b, c, only sets of one of a, b or c plus
    // d and e can pass. Forty draws make a forbidden pair likely to show up if the rule were not
    // applied.
    for (int i = 0; i < 40; i++) {
      surEDT(plateau::nouvelExercice);
      assertEquals(3, presentes.size());
      int nb = 0;
      for (Element e : presentes) {
        if (exclus.contains(e.getNom())) {nb++;}
      }
      assertTrue(presentes.toString(), nb <= 1);
    }
    // Un plateau un peu plus étroit que quatre vignettes et leurs cinq écarts : elles rétrécissent
    int ecart = (int) (30 * (app.getHauteurTbi() / 768f));
    // This is 20 px short of four thumbnails and five gaps, so the layout has to shrink each
    // thumbnail to fit.
    int largeur = 4 * PanelTableauJeu.largeurVignette + 5 * ecart - 20;
    surEDT(() -> {
      plateau.setSize(largeur, plateau.getHeight());
      ((PanelTableauJeu) plateau).agenceLesVignettes();
    });
    int w = presentes.get(0).getVignette().getPreferredSize().width;
    assertTrue(w + " px", 4 * w + 5 * ecart <= largeur);
  }

  @Test
  public void t3_partieSansClassesRevientAuxThemes() throws Exception {
    // This relies on the exercise drawn last in t2.
    surEDT(((bouton) champ(plateau, "_bEcouter"))::doClick);
    Element reponse = champ(plateau, "_elementReponse");
    surEDT(reponse.getVignette()::doClick);
    // Sans nom prononcé, le résultat est là tout de suite
    bouton ok = champ(plateau, "_bOK");
    // t1 turned the spoken name off, so OK is already showing after the click, with no sound to
    // wait for.
    assertTrue(ok.isShowing());
    surEDT(ok::doClick);
    // Un seul exercice : Fini, puis retour au choix du thème, sans évaluation
    surEDT(((bouton) champ(plateau, "_bFini"))::doClick);
    assertTrue(((Panneau) champ(app, "_pSelectTheme")).isVisible());
    assertNull(app.getEvaluation());
    // nettoie removed the classes folder, so a game without classes must not create it again.
    assertFalse(new File("classes").exists());
  }

  @Test
  public void t4_reglagesRelusAuDemarrage() throws Exception {
    // A second instance with no settings of its own: everything it holds comes from the file t1
    // wrote.
    TbiQuizzSonore relu = demarre();
    assertEquals(1, relu.getNbExercices());
    assertEquals(3, relu.getNbImagesProposees());
    assertFalse(relu.getAvecNomPrononce());
    assertFalse(relu.getUtilisationDesClasses());
    assertEquals("themes/autres", relu.getCheminDesThemes());
    assertEquals("nonaccord", nomDuTheme(relu));
  }

  // Le seul thème de la liste
  private static String nomDuTheme(TbiQuizzSonore application) {
    assertEquals(1, application.getLesThemes().size());
    return ((Theme) application.getLesThemes().get(0)).getNom();
  }
}
