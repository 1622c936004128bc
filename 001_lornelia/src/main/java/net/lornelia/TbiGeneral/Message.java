package net.lornelia.TbiGeneral;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Zone de message du bandeau du haut : un texte coloré suivant son type (erreur, avertissement,
 * information), qui peut s'effacer tout seul après un temps donné.
 */
public class Message extends JLabel {

  private static final long serialVersionUID = 1L;

  protected TbiApp _app;
  // Minuteur d'effacement du message courant (null si le message reste)
  protected Timer  _timer = null;


  public Message(TbiApp app) {
    // A space rather than an empty text keeps the label's height when no message is shown; efface
    // restores the same space.
    super(" ");
    _app = app;
    setFont(new Font("Dialog", Font.BOLD, 16));
  }


  ////  Message qui reste affiché  ////
  public void setMessage(String texte, int type) {
    setMessage(texte, type, 0);
  }

  ////  Message effacé après tempsMs millisecondes (0 = il reste)  ////
  public synchronized void setMessage(String texte, int type, int tempsMs) {
    // Un nouveau message annule l'effacement du précédent
    if (_timer != null) {_timer.stop();}
    _timer = null;

    setForeground(getCouleur(type));
    // Sur une seule ligne
    setText(texte.trim().replace('\n', ' '));

    if (tempsMs > 0) {
      // A Swing Timer runs its listener on the event dispatch thread.
      final Timer timer = new Timer(tempsMs, null);
      timer.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The timer passes itself, so a late tick from a replaced message is ignored by efface.
          efface(timer);
        }
      });
      timer.setRepeats(false);
      _timer = timer;
      timer.start();
    }
  }

  // N'efface que si aucun message plus récent n'a remplacé celui de ce minuteur
  private synchronized void efface(Timer timer) {
    if (_timer == timer) {
      setText(" ");
      _timer = null;
    }
  }

  ////  Couleur suivant le type de message  ////
  protected Color getCouleur(int type) {
    if (type == TbiApp.MESSAGE_ERREUR)        {return Color.red;}
    if (type == TbiApp.MESSAGE_AVERTISSEMENT) {return new Color(255, 140, 0);}
    // Every other type, information included, is dark blue.
    return new Color(0, 0, 139);
  }
}
