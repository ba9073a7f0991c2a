package com.welvelia.vvm.data.model;

import com.welvelia.vvm.download.Logger;

/**
 * Sorter of greetings by label 
 */
public class GreetingSorter {

    // Constants
    private static final String LOG_TAG = "[VVM "
            + GreetingSorter.class.getSimpleName() + "]";


    /**
     * Sort greetings alphabetically by label, without distinction of case
     * <br>Bubble sort applied to the greeting array
     * 
     * @param greetings the greetings to sort in place
     */
    public static void sort(Greeting[] greetings) {

        if ( Logger.isDebugEnabled() ) {
            final String tag = LOG_TAG;
            final String message = "sortVVMGreeting(count:" + greetings.length + ")";
        }

        boolean sorted;
        // Each pass moves the greatest remaining label to index i. Equal labels, ignoring case,
        // never swap, which keeps the sort stable.
        for (int i=greetings.length-1;i>=0;i--) {

                sorted=true;

                for (int j=0;j<i;j++) {

                        // Needs a non-null array and non-null labels. An empty array skips both
                        // loops.
                        if (greetings[j].getLabel().compareToIgnoreCase(greetings[j+1].getLabel())>0){
                               Greeting swap=greetings[j];
                               greetings[j] = greetings[j+1];
                               greetings[j+1] = swap;
                               sorted=false;
                        }
                }
                // A pass with no swaps means the array is ordered, so sorting stops early.
                if (sorted)
                      break;

            }
    }
    
}
