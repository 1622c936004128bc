package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Écran de choix de l'élève : les items des élèves de la classe choisie, en grille ; ceux qui ont
 * déjà leur épreuve dans l'évaluation en cours sont désactivés. L'application écoute les items
 * (TbiApp.genereItemEleve).
 */
public class PanelSelectEleveGen extends Panneau {

  private static final long serialVersionUID = 1L;

  protected JPanel      _pEleves;
  protected JScrollPane _scEleves;
  /**
   * Static, so it is shared by every instance. It sets both grid gaps and the column width used in
   * agenceLesComposants.
   */
  protected static int  _ecart = 10;


  public PanelSelectEleveGen(TbiApp app) {
    super(app);

    JLabel lTitre = new JLabel("Choix de l'élève", JLabel.CENTER);
    lTitre.setFont(_police.deriveFont(Font.BOLD));

    // La grille, gardée en haut et au centre de la zone qui défile
    _pEleves = new JPanel(new GridLayout(0, 4, _ecart, _ecart));
    _pEleves.setOpaque(false);
    // The FlowLayout keeps the grid at its preferred size, so the cells are not stretched to the
    // viewport.
    JPanel pGrille = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pGrille.setOpaque(false);
    pGrille.add(_pEleves);
    _scEleves = new JScrollPane(pGrille, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    _scEleves.setOpaque(false);
    _scEleves.getViewport().setOpaque(false);
    _scEleves.setBorder(BorderFactory.createEmptyBorder());
    // Scrolls 40 pixels per unit step.
    _scEleves.getVerticalScrollBar().setUnitIncrement(40);

    // Retour au panneau d'avant le choix de l'élève
    try {
      // If the image is missing or unreadable, bouton throws. The exception is logged and
      // _bPrecedent stays null, so the panel simply has no back button.
      _bPrecedent = new bouton(_app.getRessourceByConf("boutonprecedent"));
      _bPrecedent.addActionListener(this);
    } catch (Exception e) {_app.log(e);}
    JPanel pBoutons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pBoutons.setOpaque(false);
    if (_bPrecedent != null) {pBoutons.add(_bPrecedent);}

    setLayout(new BorderLayout());
    add(lTitre, BorderLayout.NORTH);
    add(_scEleves, BorderLayout.CENTER);
    add(pBoutons, BorderLayout.SOUTH);
  }

  ////  À chaque affichage : les élèves de la classe choisie  ////
  public void init() {
    // Clears the grid first, so the items of the previously shown class do not remain.
    _pEleves.removeAll();
    if (_app.getClasse() != null) {
      for (Eleve eleve : _app.getClasse().getLesEleves()) {
        ItemEleveGen item = eleve.getItemEleve();
        // Marked only when an evaluation is in progress and already holds this pupil. With no
        // evaluation every item is unmarked.
        item.setSelectionne(_app.getEvaluation() != null && _app.getEvaluation().elevePresent(eleve));
        _pEleves.add(item);
      }
    }
    agenceLesComposants();
    repaint();
  }

  public void agenceLesComposants() {
    // Autant de colonnes que la largeur en permet, d'après l'item le plus large
    int largeurItem = 1;
    for (int i = 0; i < _pEleves.getComponentCount(); i++) {
      largeurItem = Math.max(largeurItem, _pEleves.getComponent(i).getPreferredSize().width);
    }
    // 40 pixels of margin. Example: width 1000, widest item 150, gap 10 gives (1000-40)/160 = 6
    // columns. At least one column, even before the first layout when the width is 0.
    int colonnes = Math.max(1, (getWidth() - 40) / (largeurItem + _ecart));
    ((GridLayout) _pEleves.getLayout()).setColumns(colonnes);
    revalidate();
  }

  ////  Listener  ////
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _bPrecedent) {
      _app.setPanneau(_app.getPanneauApresSelectClasse("dernier"));
    }
  }
}
