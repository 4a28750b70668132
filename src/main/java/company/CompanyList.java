/*
 * A plain holder of one partner company's name and privacy policy address, with a getter and
 * setter each.
 */
package company;

/**
 * The partner companies listed on the GDPR page (assets/GDPR.json).
 */
public class CompanyList {
    /**
     * Static, so an Item needs no CompanyList instance.
     */
    public static class Item {
        private String name;
        private String policyUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPolicyUrl() {
            return policyUrl;
        }

        public void setPolicyUrl(String policyUrl) {
            this.policyUrl = policyUrl;
        }
    }
}
