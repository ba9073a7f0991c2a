/*
 * Holds the id and name that person and group entries share; setName stores a fixed placeholder
 * for a null name. The natural order is by lowercased name, then by id, while equals compares ids
 * only.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

public class Contact implements Comparable{

    String name;
    long id ;
    /**
     * Set by each subclass constructor.
     */
    EntryType type;

    public final String getName(){
        return name;
    }

    public final void setId(long i){
        id = i;
    }

    public final void setName(String s){
        if (s == null){
            name="<Inconnu>";
        }
        else{
            name = s;
        }
    }

    public final Long getId(){
        return id;
    }

    public int compareTo(Object object){
        Contact c = (Contact) object;
        int result;

        result = new String (name).toLowerCase().compareTo(new String(c.name).toLowerCase());

        // Equal lowercased names fall back to the id, e.g. "Anna" with id 3 sorts before "anna"
        // with id 7.
        if(result == 0){
            Long idUdt = new Long(id);
            result = idUdt.compareTo(c.id);
        }
        return result;
    }

    public boolean equals(Object object){
        boolean result = false;
        if(object instanceof  Contact ){
            Contact contact = (Contact)object;
            Long contactId = new Long(contact.id);
            if(id == contactId.longValue()){
                result = true;
            }
        }
        return result;
    }
}
