/*
 * Orders listing entries by lowercased name, with a person before a group of the same name. It
 * never returns 0 for two named entries, so a TreeSet keeps entries that share a name.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import java.util.Comparator;

public final class EntryComparator implements Comparator  {
    public final int compare(Object object, Object object2)
    {
        Contact c1 = (Contact) object;
        Contact c2 = (Contact) object2;

        if(!(object instanceof Contact))
        {
            throw new ClassCastException();
        }
        int result;
        // Entries without a name sort first; two nameless entries compare as equal, so a TreeSet
        // keeps only one of them.
        if((c1.getName() == null) && (c2.getName() == null))
        {
            result = 0;
        }
        else if(c1.getName() == null)
        {
            result = -1;
        }
        else if(c2.getName() == null)
        {
            result = 1;
        }
        else
        {
            String s_c1 = "";
            if(c1 instanceof  PersonContact){
                s_c1 = "0";
            }
            else  {
                s_c1 = "1";
            }

            String s_c2 = "";
            if(c2 instanceof  PersonContact){
                s_c2 = "0";
            }
            else  {
                s_c2 = "1";
            }

            // The suffix 0 for persons and 1 for groups breaks ties: "bob0" sorts before "bob1",
            // so a person named Bob comes before a group named Bob.
            String s1 = new String(c1.getName()).toLowerCase() + s_c1;

            String s2 = new String(c2.getName()).toLowerCase() + s_c2;

            result = s1.compareTo(s2);
            // never report equality so that entries with the same name are all kept
            if(result == 0){
                result = -1;
            }
        }
        return result;
    }

}
