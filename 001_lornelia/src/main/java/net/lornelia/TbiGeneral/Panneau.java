package net.lornelia.TbiGeneral;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * Base de tous les écrans de l'application : panneau transparent, init() à chaque affichage,
 * agenceLesComposants() à chaque changement de taille.
 */
public class Panneau extends JPanel implements ActionListener, ComponentListener {

  private static final long serialVersionUID = 1L;

  ////  L'application et la police commune des écrans  ////
  protected TbiApp _app;
  /**
   * Must stay declared before _police, which reads it during field initialisation. Swapped, the
   * font would get size 0.
   */
  protected float  _hauteurPolice = 24f;
  /**
   * The size is cast to int, so a fractional _hauteurPolice is truncated.
   */
  protected Font   _police        = new Font("Dialog", Font.PLAIN, (int) _hauteurPolice);

  ////  Bouton de retour (construit par les écrans qui en ont un)  ////
  protected bouton _bPrecedent;


  public Panneau(TbiApp app) {
    _app = app;
    setOpaque(false);
    // Listens to itself, so showing calls init and resizing calls agenceLesComposants.
    addComponentListener(this);
  }

  ////  Appelé à chaque affichage du panneau  ////
  public void init() {
  }

  ////  Appelé à chaque redimensionnement du panneau  ////
  public void agenceLesComposants() {
  }

  ////  Listener  ////
  public void actionPerformed(ActionEvent e) {
  }

  /**
   * Fires on each change to visible, as with setVisible(true). Subclasses override init, not this
   * method.
   */
  public void componentShown(ComponentEvent e) {
    init();
  }

  /**
   * Can also fire while the panel is hidden, so agenceLesComposants may run before init.
   */
  public void componentResized(ComponentEvent e) {
    agenceLesComposants();
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }
}
