/*
 * Builds a JDF job ticket in memory, fills it with job metadata, comments, smart-name parameters,
 * milestones, customer and CSR data and digital-delivery files, then either writes it to a file or
 * wraps it in a SubmitQueueEntry JMF command that is posted together with the JDF. Both
 * constructors run prepareJDFFile first, which fills the Created audit, sets Setup status and the
 * node type, and registers the "eg" namespace that later eg: elements and attributes depend on.
 * NodeInfo and SmartNames are looked up on the root through JM_TUtl.getJDFResource. The Customer
 * and MileStone inner classes each wrap one element they keep appending to. addTicket must follow
 * at least one addUploadFile, because it reads that delivery's output run list.
 */
package com.dorviza.jm.documents;

import com.dorviza.jdf.jmf.sender.JMFSender;
import com.dorviza.jdf.jmf.sender.JMFSenderConnectionConfigurator;
import com.dorviza.jm.core.JM_TUtl;
import com.dorviza.jm.nodes.JM_TBSTaskNode;
import com.dorviza.jm.nodes.JM_TDigitalDelivery;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cip4.jdflib.auto.JDFAutoComChannel;
import org.cip4.jdflib.core.JDFComment;
import org.cip4.jdflib.core.JDFCustomerInfo;
import org.cip4.jdflib.core.JDFDoc;
import org.cip4.jdflib.core.JDFElement;
import org.cip4.jdflib.core.JDFNodeInfo;
import org.cip4.jdflib.core.JDFResourceLink;
import org.cip4.jdflib.core.KElement;
import org.cip4.jdflib.core.VString;
import org.cip4.jdflib.jmf.JDFJMF;
import org.cip4.jdflib.jmf.JDFMessage;
import org.cip4.jdflib.jmf.JDFQueueSubmissionParams;
import org.cip4.jdflib.node.JDFNode;
import org.cip4.jdflib.pool.JDFAuditPool;
import org.cip4.jdflib.resource.JDFCreated;
import org.cip4.jdflib.resource.JDFResource;
import org.cip4.jdflib.resource.process.JDFAddress;
import org.cip4.jdflib.resource.process.JDFComChannel;
import org.cip4.jdflib.resource.process.JDFContact;
import org.cip4.jdflib.resource.process.JDFEmployee;
import org.cip4.jdflib.resource.process.JDFPerson;
import org.cip4.jdflib.util.JDFDate;

public class JM_TBackStageJob {

    private static final Logger log = LogMgr.getLogger(JM_TBackStageJob.class);

    /**
     * The single document every method edits; created in the constructor and never replaced.
     */
    JDFDoc iJDF;

    /**
     * Null until the first addUploadFile, then reused so that every uploaded file lands in the
     * same delivery.
     */
    JM_TDigitalDelivery iDigitalDel;

    /**
     * Running index handed to addFile as a string: the first file gets "0", the second "1", and so
     * on.
     */
    int iAmountOfFiles = 0;

    /**
     * Same as the typed constructor with the node type fixed to Product.
     */
    public JM_TBackStageJob(String author, String version, String agent) {
        iJDF = new JDFDoc("JDF");
        prepareJDFFile(iJDF, JDFNode.EnumType.Product, author, version, agent);
    }

    public JM_TBackStageJob(JDFNode.EnumType type, String author, String version, String agent) {
        iJDF = new JDFDoc("JDF");
        prepareJDFFile(iJDF, type, author, version, agent);
    }

    public JDFNode getJDFRoot() {
        return iJDF.getJDFRoot();
    }

    /**
     * The stream is closed in the finally block even when writing throws, and the exception still
     * propagates to the caller.
     */
    public void writeJDFFile(File f) throws Exception {
        FileOutputStream fout = new FileOutputStream(f);

        try {
            iJDF.write2Stream(fout, 1, true);
        } finally {
            fout.close();
        }
    }

    public String jdf2String() {
        return JM_TUtl.jdfDoc2String(iJDF);
    }

    /**
     * The job part ID is passed through getValidJDFString, while setProjectID below stores its
     * value unchanged.
     */
    public void setSubOrderID(String suborderid) {
        iJDF.getJDFRoot().setJobPartID(JM_TUtl.getValidJDFString(suborderid));
    }

    public void setProjectID(String projectid) {
        iJDF.getJDFRoot().setProjectID(projectid);
    }

    public void setDescriptiveName(String desc) {
        iJDF.getJDFRoot().setDescriptiveName(JM_TUtl.getValidJDFString(desc));
    }

    /**
     * This method and each setCatN append a new named Comment; calling one twice leaves two
     * comments with the same name instead of replacing the first.
     */
    public void setDescription(String desc) {
        setComment("JobDescription", desc);
    }

    public void setCat1(String desc) {
        setComment("Description", desc);
    }

    public void setCat2(String desc) {
        setComment("Description2", desc);
    }

    public void setCat3(String desc) {
        setComment("Description3", desc);
    }

    public void setCat4(String desc) {
        setComment("Description4", desc);
    }

    public void setCat5(String desc) {
        setComment("Description5", desc);
    }

    public void setCat6(String desc) {
        setComment("Description6", desc);
    }

    public void setCat7(String desc) {
        setComment("Description7", desc);
    }

    /**
     * Both the name and the text are passed through getValidJDFString before they are stored.
     */
    public void setComment(String name, String value) {
        JDFComment com = iJDF.getJDFRoot().appendComment();
        com.setName(JM_TUtl.getValidJDFString(name));
        com.setText(JM_TUtl.getValidJDFString(value));
    }

    /**
     * Every call appends another eg:SmartName child to the shared SmartNames resource, so repeated
     * names are kept as separate entries rather than merged.
     */
    public void addParameter(String name, String value) {
        JDFResource res = getSmartNamesNode();
        KElement kel = res.appendElement("eg:SmartName");
        kel.setAttribute("Name", JM_TUtl.getValidJDFString(name));
        kel.setAttribute("Value", JM_TUtl.getValidJDFString(value));
    }

    /**
     * The Date is converted through its millisecond value into a JDFDate and stored as LastEnd on
     * the eg-namespaced NodeInfo input resource; d must not be null.
     */
    public void setDueDate(Date d) {
        JDFNodeInfo inf = (JDFNodeInfo) JM_TUtl.getJDFResource(iJDF.getJDFRoot(), "NodeInfo", JDFResourceLink.EnumUsage.Input, "http://www.esko-graphics.com/EGSchema1_0");
        inf.setLastEnd(new JDFDate(d.getTime()));
    }

    /**
     * Each call adds a separate Milestone parameter resource linked as input, marks it Available
     * and removes AgentName and AgentVersion so that the milestone carries neither; the name is
     * stored by the MileStone constructor.
     */
    public MileStone addMilestone(String name) {
        JDFNode root = iJDF.getJDFRoot();
        JDFResource ms =
            root.addResource("eg:Milestone", JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Input, null, null, "http://www.esko-graphics.com/EGSchema1_0", null);
        ms.setResStatus(JDFResource.EnumResStatus.Available, true);
        ms.removeAttribute("AgentName");
        ms.removeAttribute("AgentVersion");
        return new MileStone(ms, name);
    }

    public JDFCustomerInfo appendCustomer() {
        return iJDF.getJDFRoot().appendCustomerInfo();
    }

    /**
     * The delivery node is created against the root on the first call only; after addFile succeeds
     * the counter advances, so a throwing addFile leaves the index unchanged for the next file.
     */
    public JM_TDigitalDelivery addUploadFile(RemoteFile file, String filename, String folder) throws FileDoesNotExistException {
        if (iDigitalDel == null) {
            iDigitalDel = new JM_TDigitalDelivery(iJDF.getJDFRoot());
        }

        iDigitalDel.addFile(file, filename, folder, Integer.toString(iAmountOfFiles));
        iAmountOfFiles++;
        return iDigitalDel;
    }

    /**
     * Reads iDigitalDel directly, so it throws a NullPointerException unless addUploadFile has run
     * before.
     */
    public JM_TBSTaskNode addTicket(String ticketname) {
        return new JM_TBSTaskNode(iJDF.getJDFRoot(), iDigitalDel.getOutputRunList(), ticketname);
    }

    /**
     * Appends an Employee with the single role CSR to NodeInfo; each call adds another employee
     * rather than replacing one. The personal ID is stored as given, while the names, job title
     * and email are sanitized.
     */
    public void setCSR(String id, String firstname, String lastname, String jobtitle, String email) {
        JDFNodeInfo inf = (JDFNodeInfo) JM_TUtl.getJDFResource(iJDF.getJDFRoot(), "NodeInfo", JDFResourceLink.EnumUsage.Input, "http://www.esko-graphics.com/EGSchema1_0");
        JDFEmployee emp = inf.appendEmployee();
        emp.setPersonalID(id);
        VString roles = new VString();
        roles.add("CSR");
        emp.setRoles(roles);
        JDFPerson pers = emp.appendPerson();
        pers.setFirstName(JM_TUtl.getValidJDFString(firstname));
        pers.setFamilyName(JM_TUtl.getValidJDFString(lastname));
        pers.setJobTitle(JM_TUtl.getValidJDFString(jobtitle));
        JDFComChannel com = pers.appendComChannel();
        com.setChannelType(JDFAutoComChannel.EnumChannelType.Email);
        com.setLocator(JM_TUtl.getValidJDFString(email));

    }

    /**
     * Same lookup as in setDueDate and setCSR, with the eg schema namespace.
     */
    private JDFResource getSmartNamesNode() {
        return JM_TUtl.getJDFResource(iJDF.getJDFRoot(), "eg:SmartNames", JDFResourceLink.EnumUsage.Input, "http://www.esko-graphics.com/EGSchema1_0");
    }

    /**
     * Returns the prepared root. It removes existing comments first, then expects the audit pool's
     * first child to be the Created audit of the newly created document.
     */
    public static JDFNode prepareJDFFile(JDFDoc jdfDoc, JDFNode.EnumType type, String author, String versionstring, String agent) {
        JDFNode jEl = jdfDoc.getJDFRoot();

        // Remove all the comments
        JM_TUtl.removeComments(jEl);

        // The cast throws ClassCastException if the first audit child is not a Created element.
        JDFCreated jCreated = (JDFCreated) jEl.getAuditPool().getChildNodes().item(0);
        jCreated.setAuthor(JM_TUtl.getValidJDFString(author));
        jCreated.setAgentVersion(JM_TUtl.getValidJDFString(versionstring));
        jCreated.setAgentName(JM_TUtl.getValidJDFString(agent));

        //Make it a correct JDF structure
        jEl.setStatus(JDFElement.EnumNodeStatus.Setup);
        jEl.setType(type);
        // Registers the eg prefix on the root so that the eg: resources, elements and attributes
        // added later resolve to the same namespace.
        jEl.addNameSpace("eg", "http://www.esko-graphics.com/EGSchema1_0");
        return jEl;
    }

    public void addWebCenterMAC(String author, String versionstring, String agent, String code) {
        addWebCenterMAC(iJDF.getJDFRoot(), author, versionstring, agent, code);
    }
    
    /**
     * If the create audit pool is empty, a new Created element is appended and its agent
     * attributes are removed; otherwise the first existing child is reused. The author is then
     * overwritten, and one more WCRID comment carrying the code, agent and version is appended on
     * every call.
     */
    public  static void addWebCenterMAC(JDFNode jEl, String author, String versionstring, String agent, String code) {
        JDFCreated jCreated;
        JDFAuditPool audit = jEl.getCreateAuditPool();
        if(audit.getChildNodes().getLength()==0) {
            jCreated = (JDFCreated) audit.appendElement("Created");
            jCreated.removeAttribute("AgentVersion");
            jCreated.removeAttribute("AgentName");
        } else {
            jCreated = (JDFCreated) jEl.getCreateAuditPool().getChildNodes().item(0);
        }
        jCreated.setAuthor(JM_TUtl.getValidJDFString(author));
        JDFComment com = jCreated.appendComment();
        com.setName("WCRID");
        com.setText(JM_TUtl.getValidJDFString(code));
        com.setAgentName(JM_TUtl.getValidJDFString(agent));
        com.setAgentVersion(JM_TUtl.getValidJDFString(versionstring));
        com.setAuthor(JM_TUtl.getValidJDFString(author));
    }

    public Customer addCustomer(String custID, String custName, String custDesc, String custJobReference) {
        return new Customer(iJDF.getJDFRoot().appendCustomerInfo(), custID, custName, custDesc, custJobReference);
    }

    /**
     * Wraps one CustomerInfo. The constructor appends a Customer-typed contact that later holds
     * the company name, description and address, while addContact adds further untyped contacts
     * beside it.
     */
    public class Customer {

        JDFCustomerInfo iCust;

        JDFContact iCompanyContact;

        /**
         * The company contact must exist before the setters run, since the name and description
         * setters write into it.
         */
        Customer(JDFCustomerInfo cust, String customerid, String customername, String custDesc, String custJobReference) {
            iCust = cust;
            iCompanyContact = iCust.appendContact(JDFContact.EnumContactType.Customer);
            setCustomerID(customerid);
            setCustomerName(customername);
            setCustomerDescription(custDesc);
            setCustomerJobReference(custJobReference);
        }

        public void setCustomerName(String name) {
            // getCreateCompany creates the Company on first use and returns the same one
            // afterwards, so the name and description end up on one element.
            iCompanyContact.getCreateCompany().setOrganizationName(JM_TUtl.getValidJDFString(name));
        }

        public void addContact(String firstname, String familyname, String email) {
            JDFContact c = iCust.appendContact();
            JDFPerson p = c.appendPerson();
            p.setFamilyName(JM_TUtl.getValidJDFString(familyname));
            p.setFirstName(JM_TUtl.getValidJDFString(firstname));
            JDFComChannel com = p.appendComChannel();
            com.setChannelType(JDFAutoComChannel.EnumChannelType.Email);
            com.setLocator(JM_TUtl.getValidJDFString(email));
        }

        public void setCustomerID(String id) {
            iCust.setCustomerID(id);
        }

        public void setCustomerDescription(String desc) {
            iCompanyContact.getCreateCompany().setDescriptiveName(JM_TUtl.getValidJDFString(desc));
        }

        public void setCustomerJobReference(String jobref) {
            iCust.setCustomerJobName(JM_TUtl.getValidJDFString(jobref));
        }

        /**
         * getCreateAddress likewise reuses one Address, so a second call overwrites the values of
         * the first.
         */
        public void setAddress(String street, String city, String postalCode) {
            JDFAddress ad = iCompanyContact.getCreateAddress();
            ad.setCity(JM_TUtl.getValidJDFString(city));
            ad.setPostalCode(JM_TUtl.getValidJDFString(postalCode));
            ad.setStreet(JM_TUtl.getValidJDFString(street));
        }
    }

    /**
     * Wraps one eg:Milestone resource created by addMilestone; actions are appended as child
     * elements.
     */
    public class MileStone {

        JDFResource iRes;

        MileStone(JDFResource res, String name) {
            iRes = res;
            iRes.setAttribute("eg:Name", JM_TUtl.getValidJDFString(name));
        }

        /**
         * A new action always starts with the state "Pending" before its name is set.
         */
        public Action addMilestoneAction(String name) {
            KElement a = iRes.appendElement("eg:MilestoneAction", "http://www.esko-graphics.com/EGSchema1_0");
            Action act = new Action(a);
            act.setActionState("Pending");
            act.setActionName(name);
            return act;
        }

        public void setMilestoneResponsible(String r) {
            // Unlike the action setters, the responsible value is stored without
            // getValidJDFString.
            iRes.setAttribute("eg:Responsible", r, "http://www.esko-graphics.com/EGSchema1_0");
        }

        public void setMileStoneDescription(String d) {
            iRes.appendComment().setText(JM_TUtl.getValidJDFString(d));
        }

        public void setMilestoneDueDate(Date d) {
            JDFDate date = new JDFDate(d.getTime());
            // The due date is written as an ISO date-time string in the eg namespace.
            iRes.appendAttribute("eg:DueDate", date.getDateTimeISO(), "http://www.esko-graphics.com/EGSchema1_0", "", true);
        }

        public class Action {

            KElement iEl;

            Action(KElement k) {
                iEl = k;
            }

            public void setActionDueDate(Date d) {
                JDFDate date = new JDFDate(d.getTime());
                iEl.appendAttribute("eg:DueDate", date.getDateTimeISO(), "http://www.esko-graphics.com/EGSchema1_0", "", true);
            }

            public void setActionResponsible(String r) {
                iEl.setAttribute("eg:Responsible", JM_TUtl.getValidJDFString(r), "http://www.esko-graphics.com/EGSchema1_0");
            }

            public void setActionName(String name) {
                iEl.setAttribute("eg:Name", JM_TUtl.getValidJDFString(name), "http://www.esko-graphics.com/EGSchema1_0");
            }

            /**
             * Each call appends another Comment child instead of replacing the previous
             * description.
             */
            public void setActionDescription(String d) {
                iEl.appendElement("Comment").setText(JM_TUtl.getValidJDFString(d));
            }

            public void setActionState(String state) {
                iEl.setAttribute("eg:State", JM_TUtl.getValidJDFString(state), "http://www.esko-graphics.com/EGSchema1_0");
            }
        }
    }

    public JDFDoc submitToBackStage(URL url, URL returnURL, boolean fat) throws Exception {
        JMFSender sender = new JMFSender(url);
        sender.setConnectionConfigurator(new JMFSenderConnectionConfigurator());
        JDFDoc jmfDoc = new JDFDoc("JMF");
        JDFJMF jmfJDF = jmfDoc.getJMFRoot();
        // The sender ID is the agent name from the Created audit that prepareJDFFile filled in.
        jmfJDF.setSenderID(((JDFCreated) iJDF.getJDFRoot().getAuditPool().getCreateElement("Created")).getAgentName());

        JDFMessage submitCommand = jmfJDF.appendMessageElement(JDFMessage.EnumFamily.Command, JDFMessage.EnumType.SubmitQueueEntry);
        JDFQueueSubmissionParams sQE = submitCommand.appendQueueSubmissionParams();
        String returnURLString = returnURL.toString();
        if (!returnURLString.startsWith("http://") && !returnURLString.startsWith("https://")) {
            sQE.setReturnURL(returnURLString);
        } else {
            sQE.setReturnJMF(returnURLString);
        }

        // The queue entry URL is left empty; the JDF itself is sent with the message by postMime
        // below.
        sQE.setURL("");

        log.log(Level.INFO, jmfDoc.toString());
        // The attached file name is derived from the job ID plus ".jdf" and then sanitized into a
        // valid file name.
        String filename = iJDF.getJDFRoot().getJobID(false) + ".jdf";
        filename = JM_TUtl.getValidFileName(filename);
        return sender.postMime(jmfDoc, iJDF, filename, fat);
    }

}
