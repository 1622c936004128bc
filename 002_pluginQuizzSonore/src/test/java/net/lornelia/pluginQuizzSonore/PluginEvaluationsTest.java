/*
 * Builds one class, c1, with Lucie (e0) and Hugo (e1), two themes and four quiz evaluations,
 * written with the quiz's own classes into classes/evaluations/TbiQuizzSonore. It then creates the
 * TbiAdmin host, selects the class, loads the evaluations plugin by class name with an Application
 * on the TbiQuizzSonore folder, and shows the window. The tests reach the plugin's private lists
 * through Donnees.champ and tick boxes by sending mouse clicks to list cells. They read the class
 * and pupil PDF reports back as text with iText. The tick state stays in the shared plugin between
 * tests, so those that depend on it start with cocheAnimaux.
 */
package net.lornelia.pluginQuizzSonore;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import net.lornelia.TbiAdmin.Application;
import net.lornelia.TbiAdmin.ItemEvaluation;
import net.lornelia.TbiAdmin.ItemNiveauDifficulte;
import net.lornelia.TbiAdmin.TbiAdmin;
import net.lornelia.TbiGeneral.Classe;
import net.lornelia.TbiGeneral.Eleve;
import net.lornelia.TbiQuizzSonore.Donnees;
import net.lornelia.TbiQuizzSonore.Element;
import net.lornelia.TbiQuizzSonore.EpreuveQuizz;
import net.lornelia.TbiQuizzSonore.EvaluationQuizz;
import net.lornelia.TbiQuizzSonore.ExerciceQuizz;

/**
 * Le plugin d'évaluations du quizz dans son programme hôte, joint comme le fait le main de TbiAdmin,
 * sur des évaluations écrites par les classes du quizz : listes, cascade des cases, rapports PDF.
 */
public class PluginEvaluationsTest {

  private static TbiAdmin _app;
  private static pluginEvaluations _plugin;
  /**
   * The only class the host loads, kept to pick pupils by index and to ask for a pupil report.
   */
  private static Classe _classe;
  // Dates de début des évaluations du thème "animaux" au niveau 3-1
  private static Calendar _ancienne, _recente;

  @BeforeClass
  public static void prepare() throws Exception {
    Donnees.nettoie();
    Donnees.classe(new File("classes"), "c1", "CE1 Test", "Lucie", "Hugo");
    Donnees.theme(new File("themes"), "animaux", null, "chat", "chien", "vache");
    Donnees.theme(new File("themes"), "instruments", null, "piano", "flute");
    Donnees.reglages("nbexercices", "10", "nbimagesproposees", "3", "chemindesthemes", "themes", "nomprononce", "oui");

    // Le programme hôte charge les classes ; ses classes servent aussi à écrire les évaluations
    _app = new TbiAdmin("TbiAdmin.log");
    _classe = (Classe) _app.getLesClasses().getElementAt(0);
    _app.setClasse(_classe);
    // Lucie se trompe (chien) avant de trouver le chat ; réponses de moins d'une seconde
    _ancienne = evaluation("animaux", "3-1", 10, "0 chat chien chat", "1 vache vache");
    // Two days old against ten, so this one comes first in the 3-1 list.
    _recente = evaluation("animaux", "3-1", 2, "0 chien chien");
    // The other two evaluations sit at another level of animaux and in the other theme, to check
    // that lists and reports keep them apart.
    evaluation("animaux", "2-0", 5, "1 chat chat");
    evaluation("instruments", "4-1", 1, "0 piano piano");

    // Comme le main de TbiAdmin
    _app.setClasseSelectionnee(_classe);
    // Loaded by class name and cast, the way the host's main joins it.
    _plugin = (pluginEvaluations) _app.chargePlugin("net.lornelia.pluginQuizzSonore.pluginEvaluations",
                                                    new Application(new File("TbiQuizzSonore")));
    // The window is shown on the Swing thread, and the call waits for the events this queues.
    Donnees.surEDT(() -> _app.setVisible(true));
  }

  // Une évaluation telle que le quizz l'écrit, commencée il y a "jours" jours ;
  // chaque épreuve : "<indice de l'élève> <bonne réponse> <choix...>"
  private static Calendar evaluation(String theme, String niveau, int jours, String... epreuves) throws Exception {
    EvaluationQuizz e = new EvaluationQuizz(_app);
    e.setNom(theme);
    // The key joins the quiz name, the theme and the level code, e.g.
    // "TbiQuizzSonore-animaux-3-1".
    e.setCle("TbiQuizzSonore-" + theme + "-" + niveau);
    // Only the first character gives the image count, so levels are assumed to have one digit. A
    // final "1" means the name is spoken.
    e.setNbImages(Integer.parseInt(niveau.substring(0, 1)));
    e.setNomPrononce(niveau.endsWith("1"));
    e.start();
    // The start date is moved back after start(), on the Calendar that getDateStart returns; that
    // Calendar is also what the method returns for the date checks.
    e.getDateStart().add(Calendar.DATE, -jours);
    for (String epreuve : epreuves) {
      String[] m = epreuve.split(" ");
      // The host's current pupil is switched before each epreuve is built, so each one is tied to
      // the pupil named by its index.
      _app.setEleve(_classe.getLesEleves().get(Integer.parseInt(m[0])));
      EpreuveQuizz ep = (EpreuveQuizz) e.addEpreuve(new EpreuveQuizz(_app));
      ep.start();
      ExerciceQuizz ex = (ExerciceQuizz) ep.getNewExercice();
      ex.setBonneReponse(new Element(m[1]));
      for (int i = 2; i < m.length; i++) {ex.addEnregistrement(new Element(m[i]), 400 + 100 * i, m[i].equals(m[1]));}
      ex.stop();
      ep.stop();
    }
    e.stop();
    // Saved under the classes folder, which nettoie clears before the next run.
    e.enregistrer("classes/evaluations/TbiQuizzSonore");
    return e.getDateStart();
  }

  private static JList<?> liste(String nom) throws Exception {
    return Donnees.champ(_plugin, nom);
  }

  private static int indiceTheme(String nom) throws Exception {
    ListModel<?> modele = liste("_listeThemes").getModel();
    for (int i = 0; i < modele.getSize(); i++) {
      // Found by name, since the test does not rely on the order of the theme list.
      if (((ItemTheme) modele.getElementAt(i)).getTheme().getNom().equals(nom)) {return i;}
    }
    throw new AssertionError("thème absent : " + nom);
  }

  // Clic de la souris sur la case d'une cellule de la liste
  private static void cliqueCase(JList<?> liste, int indice) throws Exception {
    Donnees.surEDT(() -> {
      // Clicks 8 px from the cell's left edge at half its height, the point the test uses for the
      // cell's tick box.
      Rectangle r = liste.getCellBounds(indice, indice);
      liste.dispatchEvent(new MouseEvent(liste, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 8, r.y + r.height / 2, 1, false));
    });
  }

  // Seul le thème "animaux" coché
  private static void cocheAnimaux() throws Exception {
    ListModel<?> themes = liste("_listeThemes").getModel();
    // Items are unticked directly, then animaux is ticked with a real click so the list's own
    // click handling runs.
    Donnees.surEDT(() -> {for (int i = 0; i < themes.getSize(); i++) {((ItemTheme) themes.getElementAt(i)).setSelected(false);}});
    cliqueCase(liste("_listeThemes"), indiceTheme("animaux"));
  }

  private static String texte(File pdf) throws Exception {
    PdfReader lecteur = new PdfReader(pdf.getPath());
    String texte = "";
    // iText numbers pages from 1. The text of each page is joined with a newline.
    for (int p = 1; p <= lecteur.getNumberOfPages(); p++) {texte += PdfTextExtractor.getTextFromPage(lecteur, p) + "\n";}
    lecteur.close();
    return texte;
  }

  private static String jour(Calendar date) {
    // Same two-digit day/month/year form as the dates written in the reports.
    return new SimpleDateFormat("dd/MM/yy").format(date.getTime());
  }

  @Test
  public void listesApresChargement() throws Exception {
    JList<?> themes = liste("_listeThemes"), niveaux = liste("_listeNiveaux"), evaluations = liste("_listeEvaluations");
    assertEquals(2, themes.getModel().getSize());
    int a = indiceTheme("animaux");
    assertEquals("Thème animaux (3)", ((ItemTheme) themes.getModel().getElementAt(a)).getTheme().toString());

    // Les six niveaux du thème, du plus facile au plus difficile
    Donnees.surEDT(() -> {themes.clearSelection(); themes.setSelectedIndex(a);});
    String codes = "";
    for (int i = 0; i < niveaux.getModel().getSize(); i++) {
      codes += ((ItemNiveauDifficulte) niveaux.getModel().getElementAt(i)).getNiveauDifficulte().getCode() + " ";
    }
    // Levels with the spoken name come first, then those without, each from 2 to 4 images.
    assertEquals("2-1 3-1 4-1 2-0 3-0 4-0 ", codes);
    // No level is selected yet, so no evaluation is listed.
    assertEquals(0, evaluations.getModel().getSize());

    // Les évaluations du niveau 3-1 de la classe, la plus récente d'abord
    Donnees.surEDT(() -> niveaux.setSelectedIndex(1));
    assertEquals(2, evaluations.getModel().getSize());
    assertEquals(_recente, ((ItemEvaluation) evaluations.getModel().getElementAt(0)).getEvaluation().getDateStart());
    assertEquals(_ancienne, ((ItemEvaluation) evaluations.getModel().getElementAt(1)).getEvaluation().getDateStart());
  }

  @Test
  public void cascadeDesCases() throws Exception {
    JButton bPdfClasse = Donnees.champ(_app, "_bPdfClasse");
    cocheAnimaux();
    // Les niveaux du thème qui ont des évaluations, et leurs évaluations ; rien de l'autre thème
    JList<?> themes = liste("_listeThemes");
    int a = indiceTheme("animaux");
    ItemTheme animaux = (ItemTheme) themes.getModel().getElementAt(a);
    assertTrue(animaux.isSelected());
    Donnees.surEDT(() -> themes.setSelectedIndex(a));
    String coches = "";
    ListModel<?> niveaux = liste("_listeNiveaux").getModel();
    for (int i = 0; i < niveaux.getSize(); i++) {
      ItemNiveauDifficulte n = (ItemNiveauDifficulte) niveaux.getElementAt(i);
      coches += n.isSelected() ? n.getNiveauDifficulte().getCode() + " " : "";
    }
    // Ticking the theme ticks only its levels that hold evaluations.
    assertEquals("3-1 2-0 ", coches);
    Vector<ItemEvaluation> cochees = _plugin.getLesItemsEvaluationsSelectionnes(true);
    // Two evaluations at 3-1 and one at 2-0.
    assertEquals(3, cochees.size());
    for (ItemEvaluation ie : cochees) {assertEquals("animaux", ie.getEvaluation().getNom());}
    assertTrue(bPdfClasse.isEnabled());

    // Décocher le thème décoche tout
    cliqueCase(themes, a);
    assertFalse(animaux.isSelected());
    assertEquals(0, _plugin.getLesItemsEvaluationsSelectionnes(true).size());
    assertFalse(((ItemNiveauDifficulte) niveaux.getElementAt(1)).isSelected());
    assertFalse(bPdfClasse.isEnabled());

    // "Tous" coche chaque thème, donc toutes les évaluations ; décoché, plus rien
    JCheckBox tous = Donnees.champ(_plugin, "_cbThemes");
    Donnees.surEDT(() -> tous.doClick());
    // All four evaluations, from both themes.
    assertEquals(4, _plugin.getLesItemsEvaluationsSelectionnes(true).size());
    assertTrue(bPdfClasse.isEnabled());
    Donnees.surEDT(() -> tous.doClick());
    assertEquals(0, _plugin.getLesItemsEvaluationsSelectionnes(true).size());
  }

  @Test
  public void rapportDeLaClasse() throws Exception {
    cocheAnimaux();
    File pdf = _app.genereRapportClasse();
    // Three pages for the class report, as the trailing comment lists.
    assertEquals(3, new PdfReader(pdf.getPath()).getNumberOfPages());   // mires, temps, réponses
    String texte = texte(pdf);
    assertTrue(texte, texte.contains("Classe : CE1 Test"));
    assertTrue(texte, texte.contains("animaux"));
    // Level 3-1 is written as 3 images with listening, and 2-0 as 2 images without.
    assertTrue(texte, texte.contains("3 images avec \u00e9coute"));
    assertTrue(texte, texte.contains("2 images sans \u00e9coute"));
    assertFalse(texte, texte.contains("instruments"));
    // "Lucie 0" and "Hugo 1" are the usual names written by Donnees.classe.
    assertTrue(texte, texte.contains("Lucie 0"));
    assertTrue(texte, texte.contains("Hugo 1"));
    assertTrue(texte, texte.contains(jour(_ancienne)));
    // Exercise rank in brackets, then the right answer, then each choice, with a wrong one in
    // parentheses.
    assertTrue(texte, texte.contains(jour(_ancienne) + "[1] - chat : (chien),chat"));
    assertTrue(texte, texte.contains(jour(_ancienne) + "[1] - vache : vache"));
  }

  @Test
  public void rapportDUnEleve() throws Exception {
    // Earlier tests may have left other boxes ticked, so the selection is reset first.
    cocheAnimaux();
    Eleve lucie = _classe.getLesEleves().get(0);
    String texte = texte(_app.genereRapportEleve(lucie));
    assertTrue(texte, texte.contains("El\u00e8ve : Lucie 0"));
    assertTrue(texte, texte.contains(jour(_ancienne) + "[1] - chat : (chien),chat"));
    assertTrue(texte, texte.contains(jour(_recente) + "[1] - chien : chien"));
    assertFalse(texte, texte.contains("Hugo"));
    // The vache exercise belongs to Hugo, so Lucie's report leaves it out.
    assertFalse(texte, texte.contains("vache"));
  }
}
