package com.jalnonix.core.data;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * What the app knows about the signed-in user between runs: the user, the company being worked
 * on, the user's companies, the domain configuration and the accounting period in view. It is
 * kept on disk by util.SessionManager.
 */
public class AppSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private MeUser meUser;
    private Company currentCompany;
    private Company storedCompany;
    private List<LightWeightCompany> companies;
    private DomainConfiguration configuration;
    private AppConstants.LoginProvider loginProvider;
    private Date lastUpdate;
    private String currentPeriod;

    public MeUser getMeUser() {
        return meUser;
    }

    public void setMeUser(MeUser meUser) {
        this.meUser = meUser;
    }

    /** Replaces the account data of the signed-in user, keeping the company and permissions. */
    public void setUser(User user) {
        if (meUser == null) {
            meUser = new MeUser();
        }
        meUser.setUser(user);
    }

    /** Replaces the company of the signed-in user, e.g. after it has been configured. */
    public void setCompany(Company company) {
        if (meUser == null) {
            meUser = new MeUser();
        }
        meUser.setCompany(company);
    }

    /** The company being worked on. */
    public Company getCurrentCompany() {
        return currentCompany;
    }

    public void setCurrentCompany(Company currentCompany) {
        this.currentCompany = currentCompany;
    }

    public Company getStoredCompany() {
        return storedCompany;
    }

    public void setStoredCompany(Company storedCompany) {
        this.storedCompany = storedCompany;
    }

    public List<LightWeightCompany> getCompanies() {
        return companies;
    }

    public void setCompanies(List<LightWeightCompany> companies) {
        this.companies = companies;
    }

    public DomainConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DomainConfiguration configuration) {
        this.configuration = configuration;
    }

    public AppConstants.LoginProvider getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(AppConstants.LoginProvider loginProvider) {
        this.loginProvider = loginProvider;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getCurrentPeriod() {
        return currentPeriod;
    }

    public void setCurrentPeriod(String currentPeriod) {
        this.currentPeriod = currentPeriod;
    }
}
