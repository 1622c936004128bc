package net.lornelia.TbiAdmin;

import java.util.ArrayList;
import java.util.Comparator;

import net.lornelia.TbiGeneral.ItemObjet;
import net.lornelia.TbiGeneral.ParametreDeTri;

/**
 * Remplaçant du programme d'administration (TbiAdmin), qui n'est pas disponible :
 * item à cocher d'un niveau de difficulté dans la liste des niveaux.
 */
public class ItemNiveauDifficulte extends ItemObjet
{
  private static final long serialVersionUID = 1L;

  protected NiveauDifficulte _niveauDifficulte;

  public ItemNiveauDifficulte(NiveauDifficulte niveauDifficulte) {
    super(1);
    _niveauDifficulte = niveauDifficulte;
    _lIntitule.setText(niveauDifficulte.getIntitule());
  }

  public NiveauDifficulte getNiveauDifficulte() {
    return _niveauDifficulte;
  }

  ////  Tri  ////
  private static class ItemNiveauDifficulteComparator implements Comparator<ItemNiveauDifficulte> {
    private ArrayList<ParametreDeTri> _parametres;

    private ItemNiveauDifficulteComparator(ArrayList<ParametreDeTri> parametres) {
      _parametres = parametres;
    }

    // Le premier paramètre qui distingue les deux items décide
    public int compare(ItemNiveauDifficulte i1, ItemNiveauDifficulte i2) {
      int res = 0;
      for (int i = 0; i < _parametres.size(); i++) {
        if (_parametres.get(i).getId() == NiveauDifficulte.RANG_ASC) {
          res = Integer.compare(i1.getNiveauDifficulte().getRang(), i2.getNiveauDifficulte().getRang());
        }
        if (res != 0) {return res;}
      }
      return res;
    }
  }

  public static Comparator<ItemNiveauDifficulte> getComparator(ArrayList<ParametreDeTri> parametres) {
    return new ItemNiveauDifficulteComparator(parametres);
  }
}
