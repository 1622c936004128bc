package net.lornelia.TbiGeneral;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import net.lornelia.TbiQuizzSonore.Donnees;
import net.lornelia.protocol.zip.Handler;

/**
 * Réglages (index, sauvegarde, copie du jar), URL zip: des archives de classe, lecteur Ogg.
 */
public class ReglagesEtSonsTest {

  //// Le dernier index chargé l'emporte ; un réglage changé survit à la sauvegarde et au rechargement ////
  @Test
  public void reglagesParIndexSauvesEtRecharges() throws Exception {
    // Relative paths, resolved against the working directory.
    File a = new File("essaiReglages/a.conf"), b = new File("essaiReglages/b.conf");
    Donnees.ecrit(a, "<configuration>\n<cle>general</cle>\n<seule>a</seule>\n</configuration>\n");
    Donnees.ecrit(b, "<configuration>\n<cle>quizz</cle>\n</configuration>\n");
    TbiConfGenerale conf = new TbiConfGenerale();
    assertTrue(conf.chargeConfiguration("0", a.getPath(), false, false));
    assertTrue(conf.chargeConfiguration("1", b.getPath(), false, false));
    // "cle" is in both files, so the value from index "1" wins. "seule" exists only in index "0".
    assertEquals("quizz", conf.getConfiguration("cle"));
    assertEquals("a", conf.getConfiguration("seule"));
    assertNull(conf.getConfiguration("absente"));

    // The & and < must survive the write and the reread.
    assertTrue(conf.setConfiguration("1", "chemindesthemes", "mes thèmes & <autres>"));
    assertTrue(conf.sauveConfiguration("1"));
    // Une balise par ligne : le plugin cherche la ligne qui commence par <chemindesthemes>
    assertTrue(Files.readAllLines(b.toPath()).stream().anyMatch(l -> l.startsWith("<chemindesthemes>")));
    TbiConfGenerale relu = new TbiConfGenerale();
    assertTrue(relu.chargeConfiguration("1", b.getPath(), false, false));
    assertEquals("mes thèmes & <autres>", relu.getConfiguration("chemindesthemes"));
    assertEquals("quizz", relu.getConfiguration("cle"));

    // Ni sur le disque ni dans le jar : échec ; absent du disque mais dans le jar : la copie du jar
    assertFalse(relu.chargeConfiguration("2", "essaiReglages/absent.conf", false, false));
    // With no file on disk, the value has to come from the classpath resource.
    assertFalse(new File("TbiGeneral.conf").exists());
    assertTrue(relu.chargeConfiguration("2", "TbiGeneral.conf", false, false));
    assertEquals("non", relu.getConfiguration("tbi"));
  }

  //// Une entrée d'archive lue par une URL zip: (noms prononcés des élèves) ; une entrée absente ////
  @Test
  public void urlZip() throws Exception {
    // Makes "zip:" URLs resolve to net.lornelia.protocol.zip.Handler. It must be set before the
    // first zip: URL is created.
    System.setProperty("java.protocol.handler.pkgs", "net.lornelia.protocol");
    File archive = new File("essaiZip/classe.zip");
    archive.getParentFile().mkdirs();
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
      zos.putNextEntry(new ZipEntry("s0.ogg"));
      zos.write(new byte[] {1, 2, 3});
    }
    // The three bytes are arbitrary content; only the round trip is checked.
    try (InputStream in = Handler.createURL(archive.getPath(), "s0.ogg").openStream()) {
      assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
    }
    // La même URL écrite en entier, sans URL de contexte
    try (InputStream in = new URL("zip:" + archive.getPath() + "|s0.ogg").openStream()) {
      assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
    }
    try {
      // A missing entry throws FileNotFoundException, which is an IOException.
      Handler.createURL(archive.getPath(), "s9.ogg").openStream().close();
      fail("entrée absente lue");
    }
    catch (IOException e) {}
  }

  //// Le son joue sur la carte son virtuelle (stubs-audio) : pas prêt pendant 0,3 s, prêt ensuite ////
  @Test
  public void oggJoueEtRedevientPret() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream sortie = new ByteArrayOutputStream();
    // The virtual sound card reports on stderr, so stderr is captured for the check at the end.
    System.setErr(new PrintStream(sortie, true));
    try {
      OggPlayer lecteur = new OggPlayer(null);
      long debut = System.currentTimeMillis();
      lecteur.play(Donnees.son().toURI().toURL());
      assertFalse(lecteur.pret());
      Donnees.attend(lecteur::pret, "la fin du son");
      // 250 ms rather than 300 ms leaves room for clock granularity.
      assertTrue(System.currentTimeMillis() - debut >= 250);
    }
    finally {
      System.setErr(err);
    }
    // (?s) lets . match newlines. The duration must read 0.2x or 0.3x seconds.
    assertTrue(sortie.toString(), sortie.toString().matches("(?s).*Carte son virtuelle : son de 0\\.[23]\\d s joué.*"));
  }
}
