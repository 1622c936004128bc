/*
 * Renders each list cell as the default label, with its font sized to the stored height times the
 * ratio and its icon taken from the theme, scaled to a square of the stored side.
 */
package net.lornelia.TbiQuizzSonore;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ThemeListRenderer extends DefaultListCellRenderer 
	{
		private static final long serialVersionUID = 1L;
		private float _hauteurPolice;
		private float _ratio=1.0f;
		private int   _hauteur;
		
		
		public ThemeListRenderer(float hauteurPolice)
		{
			_hauteurPolice = hauteurPolice;
		}
		
		public void setRatio(float ratio)
		{
			_ratio = ratio;
		}
		
		public void setHauteur(int hauteur)
		{
			_hauteur = hauteur;
		}
		
		 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		 {
			 JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			 Font f = label.getFont();
			 if (f!=null)
				 label.setFont(f.deriveFont(_hauteurPolice * _ratio));
			 
			 // Each value must be a Theme; while the side is still 0, getIcon returns the icon
			 // unscaled.
			 label.setIcon( ((Theme) value).getIcon( new Dimension(_hauteur, _hauteur) ) );
			 
		     return label; 
		 }
   }
