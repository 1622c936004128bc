package net.lornelia.TbiGeneral;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * Écran titre : nom, version et mois de conception de l'application. Un clic n'importe où
 * arrête le minuteur de démarrage et passe au choix de l'écran.
 */
public class PanelTitre extends Panneau {

  private static final long serialVersionUID = 1L;

  protected ApplicationInfo _applicationInfo;
  protected JLabel _lNom;
  protected JLabel _lVersion;
  protected JLabel _lConception;


  public PanelTitre(TbiApp app, ApplicationInfo applicationInfo) {
    super(app);
    _applicationInfo = applicationInfo;

    // The style and the size both replace those of _police. Only the family stays shared.
    _lNom        = creeLabel(applicationInfo.getNom(), Font.BOLD, 64);
    _lVersion    = creeLabel("Version " + applicationInfo.getVersion(), Font.PLAIN, 28);
    _lConception = creeLabel("Conception : " + applicationInfo.getMoisConception(), Font.PLAIN, 20);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createVerticalGlue());
    add(_lNom);
    add(Box.createRigidArea(new Dimension(0, 30)));
    add(_lVersion);
    add(Box.createRigidArea(new Dimension(0, 10)));
    add(_lConception);
    add(Box.createVerticalGlue());

    // Un clic n'importe où passe à la suite
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // mouseClicked fires only when press and release happen without moving, so a drag does not
        // go on to the next screen.
        _app.stopTimer();
        _app.setPanneau("SelectEcran");
      }
    });
  }

  protected JLabel creeLabel(String texte, int style, float taille) {
    JLabel label = new JLabel(texte, JLabel.CENTER);
    label.setFont(_police.deriveFont(style, taille));
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    return label;
  }
}
