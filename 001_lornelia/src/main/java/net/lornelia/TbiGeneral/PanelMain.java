package net.lornelia.TbiGeneral;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Corps de l'application : panneau transparent dont le CardLayout montre un écran à la fois
 * (voir TbiApp.setPanneau).
 */
public class PanelMain extends JPanel {

  private static final long serialVersionUID = 1L;

  protected TbiApp _app;

  public PanelMain(TbiApp app) {
    // The CardLayout shows one child at a time. Not opaque, so what lies behind it shows through.
    super(new CardLayout());
    _app = app;
    setOpaque(false);
  }
}
