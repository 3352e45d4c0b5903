/*
 * Reads every employee row in the "Employe" partition of the "Employee" table and hands them to an
 * EmployeeListActivity. doInBackground connects, makes sure the table exists and fills
 * employeeList through getEntity. onPostExecute passes the list to the activity on the main
 * thread. After a caught exception the list is passed as far as it was filled, which may be empty.
 */
package com.cloud.fotodust.extraDemoFile.azureStorage.getStorageData;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.cloud.fotodust.bean.Employee;
import com.cloud.fotodust.extraDemoFile.EmployeeListActivity;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableQuery;
import com.microsoft.azure.storage.table.TableQuery.QueryComparisons;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

public class GetDataStorge extends AsyncTask<String, Void, Void> {
    private static final String TAG = "GetDataStorge";
    private CloudStorageAccount account;
    protected static CloudTableClient tableClient;
    protected static CloudTable table;
    protected static final String tableName = "Employee";

    private EmployeeListActivity activity;
    /**
     * This is the name of the system property that holds the partition key in Azure Table storage;
     * it is used to build the query filter.
     */
    final String PARTITION_KEY = "PartitionKey";
    private String partitionKey = "Employe";

    /**
     * Filled only on the worker thread and read only after that thread finishes, in onPostExecute.
     */
    private List<Employee> employeeList = new ArrayList<>();

    public GetDataStorge(EmployeeListActivity context){
        this.activity = context;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... objects) {
        try {
            account = CloudStorageAccount
                    .parse(Config.storageConnectionString);
            tableClient = account.createCloudTableClient();
            table = tableClient.getTableReference(tableName);
            // Creating the table here means a first read against a new account returns an empty
            // list instead of failing on a missing table.
            table.createIfNotExists();
            getEntity();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            Log.e("GetDataStorgeURISyntaxException",e1.toString() );
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.e("GetDataStorgeInvalidKeyException",e.toString());
        } catch (StorageException e) {
            Log.e("GetDataStorgeStorageException",e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.setEnployeeData(employeeList);
    }

    private void getEntity() {
        // Produces a filter such as PartitionKey eq 'Employe', which matches the key AddDataStorge
        // writes.
        String filter = TableQuery.generateFilterCondition(PARTITION_KEY,
                QueryComparisons.EQUAL, partitionKey);
        // Generate the query
        TableQuery<Employee> employees = TableQuery.from(Employee.class)
                .where(filter);
        // Loop through the results
        for (Employee employee : table.execute(employees)) {
            // Results come in as the loop iterates over the query; each is logged by first name
            // and appended in the order returned.
            Log.e("GetDataStorgeemployee",employee.getFirstName());
            employeeList.add(employee);
        }
    }
}
