package net.lornelia.TbiGeneral;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

/**
 * Lecteur de sons Ogg Vorbis : chaque son est décodé (jogg/jorbis) et joué dans son propre fil,
 * un seul à la fois.
 */
public class OggPlayer
{

  ////  Taille des morceaux lus dans le flux  ////
  private static final int TAILLE_LECTURE = 4096;

  private TbiApp  _app;
  ////  La lecture en cours, null quand rien ne joue  ////
  private Lecture _lecture = null;


  ////  Construit dans un initialiseur de TbiApp : l'application n'est pas encore prête  ////
  public OggPlayer(TbiApp app) {
    _app = app;
  }

  ////  Arrête le son en cours et joue celui-ci  ////
  public synchronized void play(URL son) {
    // Stopping only flags the previous reading. Its thread ends at its next check of _arretee, so
    // the two sounds can overlap briefly.
    stop();
    // L'état change avant le départ du fil : pret() est déjà faux au retour
    _lecture = new Lecture(son);
    Thread fil = new Thread(_lecture, "OggPlayer");
    // Daemon thread, so a sound still playing does not keep the JVM alive.
    fil.setDaemon(true);
    fil.start();
  }

  public synchronized void stop() {
    if (_lecture != null) {
      _lecture._arretee = true;
      _lecture = null;
    }
  }

  ////  Vrai quand rien ne joue  ////
  public synchronized boolean pret() {
    return _lecture == null;
  }

  /**
   * Cleared only if it is still the current reading. An older, stopped reading that finishes late
   * must not erase a newer one.
   */
  private synchronized void finDeLecture(Lecture lecture) {
    if (_lecture == lecture) {_lecture = null;}
  }


  ////  Une lecture : décodage du flux et envoi à la sortie son  ////
  private class Lecture implements Runnable
  {
    private URL _son;
    /**
     * volatile: set by stop() on another thread and read by the loop of the playing thread.
     */
    private volatile boolean _arretee = false;

    private Lecture(URL son) {
      _son = son;
    }

    public void run() {
      try {
        joue();
      }
      catch (Exception e) {
        // Errors are logged, not rethrown, and the thread ends quietly.
        if (_app != null) {_app.log(e);}
      }
      finally {
        finDeLecture(this);
      }
    }

    private void joue() throws Exception {
      SyncState   sync    = new SyncState();
      StreamState flux    = new StreamState();
      Page        page    = new Page();
      Packet      paquet  = new Packet();
      Info        info    = new Info();
      Comment     comment = new Comment();
      DspState    dsp     = new DspState();
      Block       bloc    = new Block(dsp);
      SourceDataLine ligne = null;

      // synthesis_pcmout fills pcm[0] with one array per channel. index[c] is the offset of the
      // first new sample in each.
      float[][][] pcm = new float[1][][];
      int[] index = null;
      byte[] sortie = null;
      int nbEntetes = 0;           // les trois paquets d'en-tête Vorbis
      boolean fin = false;

      sync.init();
      info.init();
      comment.init();
      InputStream in = _son.openStream();
      try {
        while (!fin && !_arretee) {
          // Lire un morceau du flux
          int pos = sync.buffer(TAILLE_LECTURE);
          int lus = in.read(sync.data, pos, TAILLE_LECTURE);
          // read returns -1 at the end of the stream. That counts as 0 bytes written; the pages
          // already buffered are still processed before the loop stops.
          if (lus <= 0) {lus = 0; fin = true;}
          sync.wrote(lus);

          // Les pages complètes, puis leurs paquets
          while (!_arretee && sync.pageout(page) == 1) {
            // The stream takes the serial number of the first beginning-of-stream page.
            if (nbEntetes == 0 && page.bos() != 0) {flux.init(page.serialno());}
            flux.pagein(page);
            while (!_arretee && flux.packetout(paquet) == 1) {
              if (nbEntetes < 3) {
                if (info.synthesis_headerin(comment, paquet) < 0) {
                  throw new IOException("Ce n'est pas un son Ogg Vorbis : " + _son);
                }
                nbEntetes++;
                // Only after the third header does info hold the rate and channel count needed to
                // open the output line.
                if (nbEntetes == 3) {
                  dsp.synthesis_init(info);
                  bloc.init(dsp);
                  index = new int[info.channels];
                  // 16 bits, signed, little-endian, matching the conversion below.
                  AudioFormat format = new AudioFormat(info.rate, 16, info.channels, true, false);
                  ligne = AudioSystem.getSourceDataLine(format);
                  ligne.open(format);
                  ligne.start();
                }
              }
              else {
                // A packet that fails to decode adds no samples, but samples already pending are
                // still drained.
                if (bloc.synthesis(paquet) == 0) {dsp.synthesis_blockin(bloc);}
                int n;
                while (!_arretee && (n = dsp.synthesis_pcmout(pcm, index)) > 0) {
                  // Échantillons flottants -> PCM 16 bits signé, petit-boutiste, entrelacé
                  int taille = n * info.channels * 2;
                  if (sortie == null || sortie.length < taille) {sortie = new byte[taille];}
                  for (int c = 0; c < info.channels; c++) {
                    // Interleaving: channel c starts at byte 2c and advances by channels x 2 bytes
                    // per sample.
                    int p = c * 2;
                    for (int i = 0; i < n; i++) {
                      // Samples outside [-1, 1] are clamped so they do not wrap around in 16 bits.
                      int v = (int) (pcm[0][c][index[c] + i] * 32767);
                      if (v > 32767) {v = 32767;}
                      if (v < -32768) {v = -32768;}
                      sortie[p]     = (byte) v;
                      sortie[p + 1] = (byte) (v >> 8);
                      p += info.channels * 2;
                    }
                  }
                  ligne.write(sortie, 0, taille);
                  // Tells the decoder how many samples were consumed.
                  dsp.synthesis_read(n);
                }
              }
            }
            // An end-of-stream page ends the reading once its packets have been played.
            if (page.eos() != 0) {fin = true;}
          }
        }
        // The stream ended before the three headers.
        if (nbEntetes < 3 && !_arretee) {
          throw new IOException("Son Ogg Vorbis incomplet : " + _son);
        }
        // drain lets the end of the sound play out before the line is closed. It is skipped when
        // stopped, so a stop cuts the sound at once.
        if (ligne != null && !_arretee) {ligne.drain();}
      }
      finally {
        // Resources are released on every exit: end of stream, stop or error.
        in.close();
        if (ligne != null) {ligne.close();}
        bloc.clear();
        dsp.clear();
        info.clear();
        flux.clear();
        sync.clear();
      }
    }
  }
}
