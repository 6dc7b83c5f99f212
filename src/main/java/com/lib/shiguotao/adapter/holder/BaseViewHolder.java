/*
 * Base holder for one row's layout view; subclasses fill it from a bean through update.
 */
package com.lib.shiguotao.adapter.holder;

import android.view.View;

public abstract class BaseViewHolder<T> {

		protected View layout;
		
		public BaseViewHolder(View layout){
			this.layout = layout;
		}
		
		/**
		 * Extra constructor arguments are ignored here.
		 */
		public BaseViewHolder(View layout,Object... object){
			this(layout);
		}
		
		public abstract void update(T bean, Object... object);
}
