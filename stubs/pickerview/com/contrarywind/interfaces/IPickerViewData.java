// Stand-in for WheelView's com.contrarywind.interfaces.IPickerViewData (no registry serves it): an item
// that gives the text a wheel shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
