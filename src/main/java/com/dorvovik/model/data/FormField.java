/*
 * Describes one input of a dynamic form and binds it to the Android view that shows it. Callers
 * set the view with setView and, for a select, the options list before validate or getValue runs
 * on a visible field, since both cast the stored view to EditText or Spinner by inputKind.
 * validate flags an empty or malformed value on the view and moves focus there, and getValue reads
 * the typed text or the chosen option's value.
 */
package com.dorvovik.model.data;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvovik.res.StringIds;

import java.util.ArrayList;

public final class FormField
{
	public String name;
	public String label;
	public boolean visible;
	public boolean required;
	public boolean editable;
	public String validator;
	private View view;
	// 0 = text input, 1 = select
	public int inputKind;
	private ArrayList options;
	
	public FormField(String name,String label,boolean visible,boolean required,boolean editable,String type)
	{
		this.name=name;
		this.label=label;
		this.visible=visible;
		this.required=required;
		this.editable=editable;
		
		// Any type other than "select" leaves inputKind at its default 0, so the field is handled
		// as text.
		if(type.compareTo("text") == 0)
		{
			this.inputKind = 0;
		}
		else if(type.compareTo("select") == 0)
		{
			this.inputKind = 1;
		}
	}
	
	public final ArrayList getOptions() { return this.options; }
	
	public final void setView(View view) { this.view = view; }
	
	public final void setOptions(ArrayList options)
	{
		this.options = options;
		// Trims the caller's own list, since the reference itself is kept.
		this.options.trimToSize();
	}
	
	public final boolean validate(Context ctx)
	{
		// Hidden, read-only or optional fields pass without the view being touched.
		if((this.required)&&(this.editable)&&(this.visible))
		{
			if(this.inputKind == 0)
			{
				String value = ((EditText)this.view).getText().toString();
				if(value.length() == 0)
				{
					((EditText)this.view).setError(ctx.getResources().getString(StringIds.requiredField));
					((EditText)this.view).setEnabled(true);
					((EditText)this.view).setFocusable(true);
					((EditText)this.view).setFocusableInTouchMode(true);
					((EditText)this.view).requestFocus();
					return false;
				}
				else if(this.validator.compareTo("email") == 0)
				{
					// Runs only when validator is "email", and any other validator accepts
					// non-empty text; validator must be non-null here because compareTo is called
					// on it.
					if(!value.matches("[[a-z][0-9][._%-]]+[@]{1}[[a-z][0-9]]+[.]{1}[a-z]+([.]{1}[a-z]+)?"))
					{
						((EditText)this.view).setError(ctx.getResources().getString(StringIds.invalidEmail));
						((EditText)this.view).setEnabled(true);
						((EditText)this.view).setFocusable(true);
						((EditText)this.view).setFocusableInTouchMode(true);
						((EditText)this.view).requestFocus();
						return false;
					}
					else return true;
				}
				else return true;
			}
			else
			{
				Spinner spinner = (Spinner)this.view;
				
				// Position 0 counts as nothing chosen, both here and in getValue.
				if(spinner.getSelectedItemPosition() == 0)
				{
					// The error goes on the selected item's view, cast to TextView, because
					// Spinner has no setError.
					TextView errorText = (TextView)spinner.getSelectedView();
			        errorText.setError(ctx.getResources().getString(StringIds.requiredField));
			        errorText.setEnabled(true);
			        errorText.setFocusable(true);
			        errorText.setFocusableInTouchMode(true);

					spinner.setEnabled(true);
					spinner.setFocusable(true);
					spinner.requestFocus();
					errorText.requestFocus();
					return false;
				}
				else return true;
			}
		}
		else return true;
	}
	
	/**
	 * Returns "" for fields that are not visible, and for a select left at position 0.
	 */
	public final String getValue()
	{
		if(this.visible)
		{
			switch(this.inputKind)
			{
				case 0:
				{
					return ((EditText)this.view).getText().toString();
				}
				case 1:
				{
					Spinner spinner = (Spinner)this.view;
					int selectedIndex=spinner.getSelectedItemPosition();
					
					if(selectedIndex > 0)
					{
						// options must follow the spinner's item order; a Choice entry yields its
						// value, and any other entry must be a String.
						Object obj = this.options.get(selectedIndex);
						
						if(obj instanceof Choice) return ((Choice)obj).value;
						else return (String)obj;
					}
				}
			}
		}
		return "";
	}

	public final View getView() { return this.view; }
	
	public final String toString() { return this.label; }
}
