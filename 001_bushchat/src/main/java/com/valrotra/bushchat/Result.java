package com.valrotra.bushchat;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.List;
import java.util.Set;

/**
 * Access validation results 
 */
public interface Result {
    /**
     * Get messages  
     * @param spec Specification
     * @return List of ErrorTrace
     */
    List<ErrorTrace> getSpecificationMessages(Specification spec);

    /**
     * Get schema messages
     * @return List of ErrorTrace
     */
    List<ErrorTrace> getSchemaMessages();

    /**
     * Get specification for which validations messages are available 
     * @return Set of Specification
     */
    Set<Specification> getSpecifications();

    /**
     * Get OIM output file 
     * @return OIM 
     */
    String getOIM();
}
