package net.lornelia.TbiGeneral;

import javax.swing.JPanel;

/**
 * Objet représenté à l'écran par un item (une classe dans la liste des classes, par exemple).
 */
public interface IObjetAvecItem {
	// L'item (panneau) qui représente l'objet
	public JPanel getItem();
}
