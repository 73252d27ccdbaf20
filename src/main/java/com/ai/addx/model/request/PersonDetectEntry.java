/*
 * A public-field request holding a serial number, a user id, an int personDetect value and two
 * flags. A nested entry groups string lists by category.
 */
package com.ai.addx.model.request;

import com.ai.addx.model.JsonBean;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PersonDetectEntry extends BaseEntry {
    public boolean filterByAiAnalyze;
    public boolean includeBird;
    public int personDetect;
    public String serialNumber;
    public int userId;

    /**
     * includeBird starts true here and in PersonEventEntry, while filterByAiAnalyze starts false.
     */
    public PersonDetectEntry() {
        this.includeBird = true;
    }

    public static class PersonEventEntry implements JsonBean {
        public DetailString eventObjectType;
        public String serialNumber;
        public int userId;
        public boolean includeBird = true;

        public static class DetailString implements JsonBean {
            /**
             * fastjson maps this field to the key nuisance_animal.
             */
            @JSONField(name = "nuisance_animal")
            public List<String> nuisanceAnimal;
            public List<String> other;
            /**
             * package is a Java keyword, so the field gets another name and fastjson maps it back
             * to the key package.
             */
            @JSONField(name = "package")
            public List<String> packageContent;
            public List<String> person;
            public List<String> pet;
            public List<String> vehicle;
            public List<String> bird;
        }
    }
}
