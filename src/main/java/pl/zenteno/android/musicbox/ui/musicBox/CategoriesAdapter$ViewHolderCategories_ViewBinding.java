/*
 * Binds and releases the title view of a CategoriesAdapter.ViewHolderCategories. The constructor
 * finds the TextView with id title_view inside the source view and stores it on the holder, and
 * unbind clears that field and the reference to the holder.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class CategoriesAdapter$ViewHolderCategories_ViewBinding implements Unbinder {
   private CategoriesAdapter.ViewHolderCategories target;

   @UiThread
   public CategoriesAdapter$ViewHolderCategories_ViewBinding(CategoriesAdapter.ViewHolderCategories target, View source) {
      this.target = target;
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'tvTitle'", TextView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      CategoriesAdapter.ViewHolderCategories target = this.target;
      // A second unbind call finds target already null and throws instead of clearing again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvTitle = null;
      }
   }
}
