/*
 * Stores a product under DataProvider.ProductTable.CONTENT_URI, identified in persistsInToDatabase
 * by its company's id together with its ncm. Reading resolves each row's company_id into a Company
 * through Company.getInstanceFromDatabaseByUniqueKey. Writing relies on prepareDataToDatabase to
 * supply the composite key and the column values that BaseEntity.persistsInToDatabase saves.
 * Versions go through Version under the class's simple name.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class Product extends BaseEntity {

    private Company company;
    /**
     * Boxed so a missing ncm stays null and is stored as NULL.
     */
    private Long ncm;
    private String name;
    private String description;

    public Product() {
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Long getNCM() {
        return ncm;
    }

    public void setNCM(Long ncm) {
        this.ncm = ncm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the version stored under the key "Product".
     */
    public static int getVersionFromDatabase() {
        return Version.getVersionFromDatabase(Product.class.getSimpleName());
    }

    public static boolean updateVersionInToDatabase(int version) {
        return Version.updateVersionInToDatabase(Product.class.getSimpleName(), version);
    }

    protected static ArrayList<HashMap<String, String>> getAllPersistedObjectsInDatabase() {
        return BaseEntity.getAllPersistedObjectsInDatabase(DataProvider.ProductTable.CONTENT_URI);
    }

    public static ArrayList<Product> getAllFromDatabase() {

        ArrayList<Product> products = new ArrayList<Product>();
        ArrayList<HashMap<String, String>> databaseResult = getAllPersistedObjectsInDatabase();

        for (HashMap<String, String> persistedObject : databaseResult) {
            Product product = new Product();

            String[] companyUniqueKey = {persistedObject.get("company_id")};
            // Runs one more lookup per row to build the Company from company_id.
            product.setCompany(Company.getInstanceFromDatabaseByUniqueKey(companyUniqueKey));
            if (persistedObject.get("ncm") != null) {
                // A stored ncm is parsed with Long.parseLong, so non-numeric text throws.
                product.setNCM(Long.parseLong(persistedObject.get("ncm")));
            } else {
                product.setNCM(null);
            }
            product.setName(persistedObject.get("name"));
            product.setDescription(persistedObject.get("description"));

            products.add(product);
        }

        return products;
    }

    @Override
    void prepareDataToDatabase() {

        // Needs company set, since getId is called on it. Values bind by position, so the key
        // names given to persistsInToDatabase must be company_id then ncm.
        uniqueKeyValues = new String[] {String.valueOf(this.company.getId()), String.valueOf(this.ncm)};

        dataToDatabase = new ContentValues();
        dataToDatabase.put("company_id", this.company.getId());
        // Null fields are written as explicit NULL, so an update clears earlier values.
        if (this.ncm != null) {
            dataToDatabase.put("ncm", this.ncm);
        } else {
            dataToDatabase.putNull("ncm");
        }
        if (this.name != null) {
            dataToDatabase.put("name", this.name);
        } else {
            dataToDatabase.putNull("name");
        }
        if (this.description != null) {
            dataToDatabase.put("description", this.description);
        } else {
            dataToDatabase.putNull("description");
        }

    }

}
