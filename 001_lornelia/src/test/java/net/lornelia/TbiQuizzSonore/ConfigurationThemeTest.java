package net.lornelia.TbiQuizzSonore;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * Règles d'un thème (configuration.txt), lues par Theme comme au chargement des thèmes du quizz.
 * Thèmes dans un dossier à part : le dossier themes reste aux tests du quizz.
 */
public class ConfigurationThemeTest {

  //// Élément par son nom (l'ordre des fichiers dépend du système) ////
  private static Element element(Theme theme, String nom) {
    // Throws instead of returning null, so a missing element fails with its name.
    for (int i = 0; i < theme.getNbElements(); i++) {
      if (theme.elementAt(i).getNom().equals(nom)) {return theme.elementAt(i);}
    }
    throw new AssertionError("élément absent : " + nom);
  }

  //// Équivalence, ligne vide, non-accord ; les autres paires sont indifférentes ////
  @Test
  public void reglesDuTheme() throws Exception {
    // The blank line between the rules must be skipped, and "Equivalence" is capitalized while
    // "non-accord" is not.
    Theme theme = new Theme(Donnees.theme(new File("essaiThemes"), "animaux",
        "Equivalence : chat, minou\n\nnon-accord : chat, tigre\n", "chat", "minou", "tigre"));
    Element chat = element(theme, "chat"), minou = element(theme, "minou"), tigre = element(theme, "tigre");
    assertEquals(Configuration.CONFIGURATION_TYPE_EQUIVALENCE_ID, theme.verifieCompatibilite(chat, minou));
    // The arguments are in the reverse order of the rule line: the rule holds both ways.
    assertEquals(Configuration.CONFIGURATION_TYPE_NON_ACCORD_ID, theme.verifieCompatibilite(tigre, chat));
    assertEquals(Configuration.CONFIGURATION_TYPE_INDIFFERENT_ID, theme.verifieCompatibilite(minou, tigre));
  }

  //// Un type de règle inconnu : le thème ne se charge pas et le message nomme son dossier ////
  @Test
  public void typeInconnu() throws Exception {
    // "ressemblance" is not a known rule type. The theme sits in essaiThemes, away from the quizz
    // themes.
    File dossier = Donnees.theme(new File("essaiThemes"), "fautif", "ressemblance : chat, minou\n", "chat", "minou");
    try {
      new Theme(dossier);
      fail("thème chargé");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains(dossier.getPath()));
    }
  }
}
