package net.lornelia.TbiAdmin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import net.lornelia.TbiGeneral.Evaluation;
import net.lornelia.TbiGeneral.ItemObjet;
import net.lornelia.TbiGeneral.ParametreDeTri;
import net.lornelia.TbiGeneral.TbiApp;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * item à cocher d'une évaluation, intitulé par le jour, la date et l'heure de son début.
 */
public class ItemEvaluation extends ItemObjet
{
  private static final long serialVersionUID = 1L;

  protected Evaluation _evaluation;

  public ItemEvaluation(Evaluation evaluation) {
    super(1);
    _evaluation = evaluation;
    Calendar date = evaluation.getDateStart();
    _lIntitule.setText(TbiApp.getJourDeLaSemaine(date) + " "
                       + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date.getTime()));
  }

  public Evaluation getEvaluation() {
    return _evaluation;
  }

  ////  Tri : celui des évaluations (DATE_DESC, DATE_ASC)  ////
  public static Comparator<ItemEvaluation> getComparator(ArrayList<ParametreDeTri> parametres) {
    final Comparator<Evaluation> comparator = Evaluation.getComparator(parametres);
    return new Comparator<ItemEvaluation>() {
      public int compare(ItemEvaluation i1, ItemEvaluation i2) {
        return comparator.compare(i1.getEvaluation(), i2.getEvaluation());
      }
    };
  }
}
