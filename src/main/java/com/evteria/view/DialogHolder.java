/*
 * Wraps a single AdDialog reference given at construction.
 */
package com.evteria.view;

final class DialogHolder{
    private AdDialog dialog;
    
    DialogHolder(AdDialog dialog){
        this.dialog = dialog;
    }

}
