/*
 * Collects validation messages as error traces, grouped per specification in a map of lists, plus
 * a list of schema traces and an OIM file path, and hands them out through Result.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultImpl implements Result {

    private Map<Specification, List<ErrorTrace>> specificationErrors = null;
    private List<ErrorTrace> schemaErrors = null;
    private String oimFile = null;

    public ResultImpl() {
        specificationErrors = new HashMap<Specification, List<ErrorTrace>>(2);
        schemaErrors = new ArrayList<ErrorTrace>(2);
    }
    
    /**
     * Add specification messages
     * @param specification Specification name
     * @param errTrace Hoarded error messages
     */
    public void addSpecificationMessages(Specification specification, ErrorTrace errTrace){
        // The first trace for a specification creates its list, and later ones append, so two ESEF
        // adds give one key with two traces.
        if(specificationErrors.containsKey(specification)){
            specificationErrors.get(specification).add(errTrace);
        } else {
            List<ErrorTrace> errList = new ArrayList<ErrorTrace>(1);
            errList.add(errTrace);
            specificationErrors.put(specification, errList);
        }
    }

    public void addSchemaMessages(ErrorTrace schemaErr){
        schemaErrors.add(schemaErr);
    }   
    
    /**
     * Set OIM
     * @param oimFile
     */
    public void setOIM(String oimFile){
        this.oimFile = oimFile;
    }
    @Override
    public List<ErrorTrace> getSpecificationMessages(Specification spec) {
        // Returns null, not an empty list, for a specification never added.
        return specificationErrors.get(spec);
    }

    @Override
    public List<ErrorTrace> getSchemaMessages() {
        // The internal list itself is returned, so callers see later additions.
        return schemaErrors;
    }
    
    @Override
    public Set<Specification> getSpecifications(){
        // The map is set in the constructor, so the HashMap key-set view is returned, and it
        // reflects later additions.
        return specificationErrors == null? Collections.EMPTY_SET:specificationErrors.keySet();
    }
    
    @Override
    public String getOIM(){
        return oimFile;
    }
}
