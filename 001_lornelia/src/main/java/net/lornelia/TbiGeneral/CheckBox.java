package net.lornelia.TbiGeneral;

import javax.swing.JCheckBox;

/**
 * Case à cocher transparente des items de liste (ItemObjet).
 */
public class CheckBox extends JCheckBox
{
  private static final long serialVersionUID = 1L;

  public CheckBox() {
    // Not opaque, so the item's background and selection colour show through.
    setOpaque(false);
  }
}
