/*
 * Builds the general settings screen: radio groups for cursor size, board use and class use, text
 * fields for the board's size and position and the exercise count, and an empty panel that
 * applications fill with their own settings. Each time the screen is shown, init() copies the
 * application's current values into the widgets. The widgets are read back only when "Suivant" is
 * pressed: preEnregistrer writes them into the application, which then saves and refreshes before
 * the screen changes to class selection or to the screen the application puts next.
 */
package net.lornelia.TbiGeneral;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Écran de configuration générale : taille du curseur, TBI utilisé ou pas (et sa position),
 * classes utilisées ou pas, nombre d'exercices. Les applications ajoutent leurs réglages dans
 * _pConfExtends ; "Suivant" enregistre la configuration et passe à la suite.
 */
public class PanelConfig extends Panneau {

  private static final long serialVersionUID = 1L;

  ////  Zone des réglages propres à l'application et bouton suivant  ////
  protected JPanel _pConfExtends;
  /**
   * Stays null if its image cannot be loaded; the constructor then leaves it out of the layout,
   * and actionPerformed can never match it.
   */
  protected bouton _bSuivant;

  ////  Les réglages généraux  ////
  protected JRadioButton _brCurseur1, _brCurseur2, _brCurseur3;
  protected JRadioButton _brTbiOui, _brTbiNon;
  protected JTextField   _tfLargeurTbi, _tfHauteurTbi, _tfXTbi, _tfYTbi;
  protected JRadioButton _brClassesOui, _brClassesNon;
  protected JTextField   _tfNbExercices;

  // Vrai jusqu'au premier affichage
  private boolean _premierDemarrage = true;


  public PanelConfig(TbiApp app) {
    super(app);

    _brCurseur1 = creeBoutonRadio(" 1 ");
    _brCurseur2 = creeBoutonRadio(" 2 ");
    _brCurseur3 = creeBoutonRadio(" 3 ");
    // Only one of the three can be selected at a time, and init always selects one of them, so
    // preEnregistrer always finds a size.
    groupe(_brCurseur1, _brCurseur2, _brCurseur3);

    _brTbiOui = creeBoutonRadio("Oui");
    _brTbiNon = creeBoutonRadio("Non");
    groupe(_brTbiOui, _brTbiNon);
    _tfLargeurTbi = creeChamp();
    _tfHauteurTbi = creeChamp();
    _tfXTbi       = creeChamp();
    _tfYTbi       = creeChamp();

    _brClassesOui = creeBoutonRadio("Oui");
    _brClassesNon = creeBoutonRadio("Non");
    groupe(_brClassesOui, _brClassesNon);

    _tfNbExercices = creeChamp();

    // Zone vide où l'application ajoute ses réglages
    _pConfExtends = new JPanel();
    _pConfExtends.setOpaque(false);

    // The button image comes from the configuration; if it fails, the error is logged and the
    // screen is built without a way forward.
    try {
      _bSuivant = new bouton(_app.getRessourceByConf("boutonsuivant"));
      _bSuivant.addActionListener(this);
    } catch (Exception e) {_app.log(e);}

    // Les lignes les unes sous les autres, au centre de l'écran
    Box pReglages = Box.createVerticalBox();
    pReglages.add(creeLigne("Taille du curseur", _brCurseur1, _brCurseur2, _brCurseur3));
    pReglages.add(Box.createRigidArea(new Dimension(0, 10)));
    pReglages.add(creeLigne("Utilisation d'un TBI ?", _brTbiOui, _brTbiNon));
    pReglages.add(creeLigne("TBI : largeur, hauteur, x, y", _tfLargeurTbi, _tfHauteurTbi, _tfXTbi, _tfYTbi));
    pReglages.add(Box.createRigidArea(new Dimension(0, 10)));
    pReglages.add(creeLigne("Utilisation des classes ?", _brClassesOui, _brClassesNon));
    pReglages.add(Box.createRigidArea(new Dimension(0, 10)));
    pReglages.add(creeLigne("Nombre d'exercices", _tfNbExercices));
    pReglages.add(Box.createRigidArea(new Dimension(0, 10)));
    pReglages.add(_pConfExtends);
    JPanel pBoutons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pBoutons.setOpaque(false);
    if (_bSuivant != null) {pBoutons.add(_bSuivant);}
    pReglages.add(pBoutons);

    // A GridBagLayout holding a single child with default constraints centres the box at its
    // preferred size instead of stretching it to fill the panel.
    JPanel pCentre = new JPanel(new GridBagLayout());
    pCentre.setOpaque(false);
    pCentre.add(pReglages);
    setLayout(new BorderLayout());
    add(pCentre, BorderLayout.CENTER);
  }


  ////  Construction des composants  ////
  protected JRadioButton creeBoutonRadio(String texte) {
    JRadioButton radio = new JRadioButton(texte);
    radio.setFont(_police);
    radio.setOpaque(false);
    return radio;
  }

  /**
   * Each call creates a new group, so buttons passed in separate calls stay independent; the group
   * is reachable through each button's model, so it needs no field.
   */
  protected void groupe(JRadioButton... radios) {
    ButtonGroup groupe = new ButtonGroup();
    for (JRadioButton radio : radios) {groupe.add(radio);}
  }

  protected JTextField creeChamp() {
    // Five columns only sets the preferred width; it does not limit how many characters can be
    // typed.
    JTextField champ = new JTextField(5);
    champ.setFont(_police);
    return champ;
  }

  // Une ligne : l'intitulé sur fond gris puis ses composants
  protected JPanel creeLigne(String intitule, JComponent... composants) {
    JLabel label = new JLabel(intitule, JLabel.CENTER);
    label.setFont(_police);
    label.setOpaque(true);
    label.setBackground(Color.lightGray);
    JPanel ligne = new JPanel(new FlowLayout(FlowLayout.CENTER));
    ligne.setOpaque(false);
    ligne.add(label);
    for (JComponent composant : composants) {ligne.add(composant);}
    return ligne;
  }


  ////  À chaque affichage  ////
  public void init() {
    // The flag is cleared after the first call, so init(true) happens only once for each instance
    // of the panel.
    init(_premierDemarrage);
    _premierDemarrage = false;
  }

  // Remplit les champs avec les réglages de l'application (premierDemarrage sert aux applications)
  public void init(boolean premierDemarrage) {
    // Any size other than 1 or 2 selects button 3, so an out-of-range value is shown and then
    // saved as 3.
    if (_app.getTailleCurseur() == 1)      {_brCurseur1.setSelected(true);}
    else if (_app.getTailleCurseur() == 2) {_brCurseur2.setSelected(true);}
    else                                   {_brCurseur3.setSelected(true);}

    (_app.getAvecTbi() ? _brTbiOui : _brTbiNon).setSelected(true);
    // Sans TBI, ce sont les valeurs de l'écran
    _tfLargeurTbi.setText(Integer.toString(_app.getLargeurTbi()));
    _tfHauteurTbi.setText(Integer.toString(_app.getHauteurTbi()));
    _tfXTbi.setText(Integer.toString(_app.getXTbi()));
    _tfYTbi.setText(Integer.toString(_app.getYTbi()));

    (_app.getUtilisationDesClasses() ? _brClassesOui : _brClassesNon).setSelected(true);
    _tfNbExercices.setText(Integer.toString(_app.getNbExercices()));
  }


  ////  Copie des champs dans l'application  ////
  protected void preEnregistrer() {
    _app.setTailleCurseur(_brCurseur1.isSelected() ? 1 : (_brCurseur2.isSelected() ? 2 : 3));
    _app.setAvecTbi(_brTbiOui.isSelected());
    _app.setLargeurTbi(litEntier(_tfLargeurTbi, _app.getLargeurTbi()));
    _app.setHauteurTbi(litEntier(_tfHauteurTbi, _app.getHauteurTbi()));
    _app.setXTbi(litEntier(_tfXTbi, _app.getXTbi()));
    _app.setYTbi(litEntier(_tfYTbi, _app.getYTbi()));
    _app.setUtilisationDesClasses(_brClassesOui.isSelected());
    int nbExercices = litEntier(_tfNbExercices, _app.getNbExercices());
    // A zero or negative count is ignored. For example, "0" parses to 0 and the old count is kept,
    // and "abc" also keeps the old count through litEntier.
    if (nbExercices > 0) {_app.setNbExercices(nbExercices);}
  }

  // Un nombre illisible garde l'ancienne valeur
  protected int litEntier(JTextField champ, int ancienneValeur) {
    try {
      // The trim lets " 12 " parse as 12. Empty text, text that is not a number and numbers beyond
      // the int range all throw NumberFormatException and return ancienneValeur.
      return Integer.parseInt(champ.getText().trim());
    }
    catch (NumberFormatException e) {
      return ancienneValeur;
    }
  }


  ////  Listener : enregistrer et passer à la suite  ////
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _bSuivant) {
      // The fields are copied before the save, and the save and refresh come before the screen
      // change, so the next screen sees the new settings.
      preEnregistrer();
      _app.sauveConfiguration();
      _app.majAffichage();
      // This choice reads the value that preEnregistrer has just stored, not the one that was in
      // effect when the screen was shown.
      if (_app.getUtilisationDesClasses()) {
        _app.setPanneau("SelectClasseGen");
      }
      else {
        _app.setPanneau(_app.getPanneauApresSelectClasse("premier"));
      }
    }
  }
}
