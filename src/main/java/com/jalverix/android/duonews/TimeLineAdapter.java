package com.jalverix.android.duonews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalverix.android.orlm.R;

import java.util.ArrayList;

/**
 * Adapter that builds article rows from R.layout.row2 and the idArticle 0 row from R.layout.row.
 * The last such row is kept in rowPub, wrapperPub and positionPub.
 */
class TimeLineAdapter extends ArrayAdapter<TimeLineEntry>{
    Activity context=null;
  	ArrayList<TimeLineEntry> model=new ArrayList<TimeLineEntry>();
  	View rowPub=null;
  	TimeLineEntryWrapper wrapperPub=null;
  	int positionPub=0;

  	TimeLineAdapter(Activity context, ArrayList<TimeLineEntry> model){
	    super(context, R.layout.row2, model);
	    this.context=context;
	    this.model=model;
    }
  	
  	 @Override 
  	 public View getView(int position, View convertView, ViewGroup parent) { 
  		View row=convertView;

  		// the ad row (idArticle 0) has its own layout, R.layout.row, and is never reused for an
  		// article, nor an article row for it
  		if(row!=null) {
  			if((row.getId()==R.id.row_pub)!=(getItem(position).idArticle==0))
  				row=null;
  		}
  		    
	 	    if (row==null) {
	 	  		LayoutInflater inflater=context.getLayoutInflater();		
	 	  		if(getItem(position).idArticle==0){
	  		    	row=inflater.inflate(R.layout.row, null);
		  			// The positionPub branch below reads these three fields, so they must be set
		  			// together each time the idArticle 0 row is built.
		  			rowPub=row;
		 	   		wrapperPub=new TimeLineEntryWrapper(rowPub);
		 	   		row.setTag(wrapperPub);
		 	   		wrapperPub.populateFrom(getItem(position));
		 	   		positionPub=position;
	 	  		}else {
	  		  		row=inflater.inflate(R.layout.row2, null);
	  		  		TimeLineEntryWrapper wrapper=new TimeLineEntryWrapper(row); 
	  		  		row.setTag(wrapper); 
	  		  		wrapper.populateFrom(getItem(position));
	 	  		}
	        } else { 
	  		  	// A recycled row at positionPub whose entry has idArticle 0 is replaced by the
	  		  	// stored rowPub, so that entry keeps its own layout and is refilled through
	  		  	// rowPub's own wrapper.
	  		  	if(getItem(position).idArticle==0 && position==positionPub){	  		  		
	  		  		wrapperPub=(TimeLineEntryWrapper) rowPub.getTag();
		  		  	wrapperPub.populateFrom(getItem(position));
		  		  	row=rowPub;
	  		  	}else{
		  		  	TimeLineEntryWrapper wrapper=(TimeLineEntryWrapper)row.getTag(); 
		  		  	wrapper.populateFrom(getItem(position));
	  		  	}
	        } 
	 	    return(row);
  	 }

}
