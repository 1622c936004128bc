package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Écran de choix de la classe : à chaque affichage les classes sont rechargées
 * (TbiApp.chargeLesClasses) et montrées par leur item ; le choix d'une classe passe au premier
 * écran qui suit.
 */
public class PanelSelectClasseGen extends Panneau implements ListSelectionListener {

  private static final long serialVersionUID = 1L;

  protected JList       _listeClasses;
  protected JScrollPane _scClasses;


  public PanelSelectClasseGen(TbiApp app) {
    super(app);

    // Le modèle (_app.getLesClasses()) n'existe qu'au premier chargement : voir init()
    _listeClasses = new JList();
    _listeClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _listeClasses.setCellRenderer(new ListCellRenderer() {
      public Component getListCellRendererComponent(JList liste, Object valeur, int index,
                                                    boolean estSelectionne, boolean aLeFocus) {
        // Elements must implement IObjetAvecItem. Each class is drawn by its own item, so the
        // background is reset on every call to show the current selection state.
        JPanel item = ((IObjetAvecItem) valeur).getItem();
        item.setBackground(estSelectionne ? liste.getSelectionBackground() : liste.getBackground());
        return item;
      }
    });
    _listeClasses.addListSelectionListener(this);
    _scClasses = new JScrollPane(_listeClasses, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Initial size only; agenceLesComposants replaces it.
    _scClasses.setPreferredSize(new Dimension(700, 350));

    JLabel lTitre = new JLabel("Choix de la classe", JLabel.CENTER);
    lTitre.setFont(_police.deriveFont(Font.BOLD));

    // Retour à la configuration
    try {
      _bPrecedent = new bouton(_app.getRessourceByConf("boutonprecedent"));
      _bPrecedent.addActionListener(this);
    } catch (Exception e) {_app.log(e);}

    JPanel pCentre = new JPanel(new GridBagLayout());
    pCentre.setOpaque(false);
    pCentre.add(_scClasses);
    JPanel pBoutons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pBoutons.setOpaque(false);
    if (_bPrecedent != null) {pBoutons.add(_bPrecedent);}

    setLayout(new BorderLayout());
    add(lTitre, BorderLayout.NORTH);
    add(pCentre, BorderLayout.CENTER);
    add(pBoutons, BorderLayout.SOUTH);
  }

  ////  À chaque affichage : recharger les classes  ////
  public void init() {
    // The model is set after loading, so the list shows the classes just loaded.
    _app.chargeLesClasses(this);
    _listeClasses.setModel(_app.getLesClasses());
    // Clearing lets a class chosen last time be chosen again and still trigger valueChanged. The
    // empty selection this causes is ignored there.
    _listeClasses.clearSelection();
  }

  public void agenceLesComposants() {
    // La liste prend les 3/4 de la largeur et la moitié de la hauteur
    _scClasses.setPreferredSize(new Dimension(3 * getWidth() / 4, getHeight() / 2));
    revalidate();
  }

  ////  Autoriser la liste et les items des classes  ////
  public void setEnabled(boolean actif) {
    super.setEnabled(actif);
    _listeClasses.setEnabled(actif);
    // Null before the first load. Every element must be a Classe.
    DefaultListModel lesClasses = _app.getLesClasses();
    if (lesClasses != null) {
      for (int i = 0; i < lesClasses.getSize(); i++) {
        ((Classe) lesClasses.getElementAt(i)).getItemClasse().setEnabled(actif);
      }
    }
    // The list draws stamped copies of the items, so it must be repainted to show their new state.
    _listeClasses.repaint();
  }

  ////  Listeners  ////
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _bPrecedent) {
      _app.setPanneau("Config");
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    // Seulement une fois la sélection finie, et pas quand elle est vidée
    if (!e.getValueIsAdjusting() && _listeClasses.getSelectedValue() != null) {
      _app.setClasse((Classe) _listeClasses.getSelectedValue());
      _app.setPanneau(_app.getPanneauApresSelectClasse("premier"));
    }
  }
}
