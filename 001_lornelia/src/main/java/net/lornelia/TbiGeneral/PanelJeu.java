package net.lornelia.TbiGeneral;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base du plateau de jeu : la zone de jeu (_pMain) au centre, les mires (épreuve en cours puis
 * épreuves passées de l'élève) à droite ; compte les exercices, réussites et échecs, chronomètre
 * les réponses et tient l'épreuve en cours à jour. N'a aucun bouton à lui : les applications
 * prennent toute autre source d'action pour un élément du jeu.
 */
public class PanelJeu extends Panneau {

  private static final long serialVersionUID = 1L;

  ////  Composants du plateau  ////
  protected JPanel   _pMain;
  protected Box      _pEvaluations;
  protected bouton   _bSuivant;
  protected int      _largeurPlateau;
  // La mire de l'épreuve en cours
  protected ItemMire _mire;

  ////  Compteurs de la série d'exercices  ////
  protected int  _nbExercicesLances = 0;
  protected int  _nbSucces          = 0;
  protected int  _nbEchecs          = 0;
  // Début du chronomètre en ms (0 = arrêté)
  protected long _debutChrono       = 0;


  public PanelJeu(TbiApp app) {
    super(app);
    setLayout(new BorderLayout());

    _pMain = new JPanel();
    _pMain.setOpaque(false);
    add(_pMain, BorderLayout.CENTER);

    _pEvaluations = Box.createVerticalBox();
    _pEvaluations.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    add(_pEvaluations, BorderLayout.EAST);
  }


  ////  À chaque affichage : nouvelle série  ////
  public void init() {
    _nbExercicesLances = 0;
    _nbSucces          = 0;
    _nbEchecs          = 0;
    // The stopwatch starts stopped in every series.
    _debutChrono       = 0;

    // La mire de cette série, puis celles des épreuves passées de l'élève
    _mire = _app.genereItemMire(this);
    _mire.setNbExercices(_app.getNbExercices());
    _mire.setDate(Calendar.getInstance());
    // Past tests are shown only with classes and a selected pupil; otherwise the column holds the
    // current mire alone.
    if (_app.getUtilisationDesClasses() && _app.getEleve() != null) {
      _app.genereMiresEvaluations(this, _mire, _pEvaluations);
    }
    else {
      _pEvaluations.removeAll();
      _mire.setAlignmentX(Box.LEFT_ALIGNMENT);
      _pEvaluations.add(_mire);
    }
    _pEvaluations.revalidate();
    _pEvaluations.repaint();

    setSouris(true);
    // Showing the panel counts the first exercise as started.
    nouvelExercice();
  }

  ////  Un nouvel exercice (un nouvel exercice de l'épreuve s'il y en a une)  ////
  public void nouvelExercice() {
    // Counted even when no test is running.
    _nbExercicesLances++;
    if (_app.getEpreuve() != null) {
      _app.getEpreuve().getNewExercice();
    }
  }

  ////  Chronomètre de la réponse  ////
  public void startChrono() {
    _debutChrono = System.currentTimeMillis();
  }

  // Temps écoulé en ms depuis startChrono (0 si le chronomètre ne tournait pas)
  public int stopChrono() {
    // A second call without a new startChrono returns 0.
    if (_debutChrono == 0) {return 0;}
    // Cast to int: durations up to about 24.8 days fit.
    int duree = (int) (System.currentTimeMillis() - _debutChrono);
    _debutChrono = 0;
    return duree;
  }

  ////  Résultat de l'exercice courant  ////
  public void succes() {
    _nbSucces++;
    termineExercice(true);
  }

  public void echec() {
    _nbEchecs++;
    termineExercice(false);
  }

  protected void termineExercice(boolean reussi) {
    Epreuve epreuve = _app.getEpreuve();
    if (epreuve != null && epreuve.getExercice() != null) {
      epreuve.getExercice().stop();
      if (reussi) {epreuve.getExercice().setSucces(1);}
      else        {epreuve.getExercice().setEchec(1);}
    }
    // The mire shows successes only; failures leave rings empty.
    _mire.setNbExercicesCorrects(_nbSucces);
    _mire.repaint();
  }

  ////  Vrai quand tous les exercices de la série sont faits  ////
  public boolean verifieFinExercices() {
    // >= rather than ==, so a count lowered during the series still ends it.
    return _nbSucces + _nbEchecs >= _app.getNbExercices();
  }

  ////  Fin de la série : arrêter l'épreuve et revenir au choix  ////
  public void finExercice() {
    if (_app.getEpreuve() != null) {
      _app.getEpreuve().stop();
    }
    // The test is cleared only after it has been stopped.
    _app.setEpreuve(null);
    // The default cursor is restored before leaving the board.
    setSouris(false);
    if (_app.getUtilisationDesClasses()) {
      _app.setPanneau("SelectEleveGen");
    }
    else {
      _app.setPanneau(_app.getPanneauApresSelectClasse("dernier"));
    }
  }


  ////  Curseur du plateau : une flèche à la taille de la configuration (1 à 3)  ////
  public void setSouris(boolean avecCurseur) {
    if (!avecCurseur) {
      setCursor(Cursor.getDefaultCursor());
      return;
    }
    try {
      // Example: a size setting of 2 asks for 32 pixels.
      int taille = 16 * _app.getTailleCurseur();
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Taille que le système sait afficher (0 s'il n'a pas de curseurs à soi)
      Dimension dim = toolkit.getBestCursorSize(taille, taille);
      if (dim.width <= 0 || dim.height <= 0) {
        setCursor(Cursor.getDefaultCursor());
        return;
      }
      // The arrow is never larger than requested, and the image keeps the system size, so the rest
      // stays transparent.
      int cote = Math.min(taille, Math.min(dim.width, dim.height));

      // La flèche dessinée sur une grille de 12 x 18, mise à l'échelle, pointe en (0,0)
      int[][] points = {{0, 0}, {0, 15}, {4, 11}, {7, 17}, {9, 16}, {6, 10}, {11, 10}};
      // Example: side 32 gives a scale of 31/18 ≈ 1.72, so point (7,17) becomes (12,29).
      float echelle = (cote - 1) / 18f;
      Polygon fleche = new Polygon();
      for (int[] point : points) {
        fleche.addPoint(Math.round(point[0] * echelle), Math.round(point[1] * echelle));
      }
      BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(Color.black);
      g.fill(fleche);
      g.setColor(Color.white);
      // The outline thickens with the scale, never below 1 pixel.
      g.setStroke(new BasicStroke(Math.max(1f, echelle)));
      g.draw(fleche);
      g.dispose();

      // The hotspot (0,0) is the tip of the arrow.
      setCursor(toolkit.createCustomCursor(image, new Point(0, 0), "curseur" + taille));
    }
    catch (Exception e) {
      _app.log(e);
      setCursor(Cursor.getDefaultCursor());
    }
  }
}
