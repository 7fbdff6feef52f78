/*
 * Plain serializable holder for an inquiring company's name and ID.
 */
package inquiry4;

import java.io.Serializable;

/**
 * 询价的公司
 */
public class CompanyInfo implements Serializable {
    public String companyName;
    public String companyId;
}
