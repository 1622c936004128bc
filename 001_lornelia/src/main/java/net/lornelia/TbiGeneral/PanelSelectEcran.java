package net.lornelia.TbiGeneral;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Écran de choix de l'écran d'affichage : un bouton par écran de la machine ; le choix règle
 * l'affichage puis passe à la configuration.
 */
public class PanelSelectEcran extends Panneau {

  private static final long serialVersionUID = 1L;

  ////  Les écrans de la machine et leurs boutons (même indice)  ////
  protected GraphicsDevice[] _lesEcrans;
  protected JButton[]        _lesBoutons;


  public PanelSelectEcran(TbiApp app) {
    super(app);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createVerticalGlue());

    JLabel lTitre = new JLabel("Choix de l'écran d'affichage", JLabel.CENTER);
    lTitre.setFont(_police.deriveFont(Font.BOLD));
    lTitre.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(lTitre);

    // Un bouton par écran, par exemple "Écran 1 (1024 x 768)"
    _lesEcrans  = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    // Same length as _lesEcrans: index i links a button to its screen, and actionPerformed relies
    // on that.
    _lesBoutons = new JButton[_lesEcrans.length];
    for (int i = 0; i < _lesEcrans.length; i++) {
      Rectangle bornes = _lesEcrans[i].getDefaultConfiguration().getBounds();
      _lesBoutons[i] = new JButton("Écran " + (i + 1) + " (" + bornes.width + " x " + bornes.height + ")");
      _lesBoutons[i].setFont(_police);
      _lesBoutons[i].setAlignmentX(Component.CENTER_ALIGNMENT);
      _lesBoutons[i].addActionListener(this);
      add(Box.createRigidArea(new Dimension(0, 20)));
      add(_lesBoutons[i]);
    }
    add(Box.createVerticalGlue());
  }

  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < _lesBoutons.length; i++) {
      // Compared by reference: the source can only be one of the buttons built in the constructor.
      if (e.getSource() == _lesBoutons[i]) {
        GraphicsDevice ecran = _lesEcrans[i];
        // The second argument is true only when the chosen device is the system's default screen.
        _app.setEcran(ecran, ecran == GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice());
        _app.majAffichage();
        _app.setPanneau("Config");
      }
    }
  }
}
