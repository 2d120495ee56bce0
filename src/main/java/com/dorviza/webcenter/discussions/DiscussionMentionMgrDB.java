package com.dorviza.webcenter.discussions;

import appx.util.xml.XmlUtil;

import com.dorviza.webcenter.discussions.DiscussionMention.MentionType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses message markup to persist its mentions and loads mentions back per message or message
 * range.
 */
public class DiscussionMentionMgrDB extends DiscussionMentionDB {
  /**
   * The logger.
   */
  private static final Logger _logger = LogMgr.getLogger(DiscussionMentionMgrDB.class);

  /**
   * Shared static GroupDB used to read the role flag of mentioned groups.
   */
  private static final GroupDB grpDB = new GroupDB();

  /**
   * Saves a row for every mention span in the message and returns the user, group and role
   * mentions outside quoted content, which are the ones to notify.
   */
  public List<DiscussionMention> saveMentions(AppContext ctx, DiscussionThreadMessage message) throws Exception {
    Document document = null;
    try {
      InputSource inSource = new InputSource(new StringReader(message.getMessage()));
      document = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource);
    } catch (SAXException | IOException | ParserConfigurationException ex) {
      _logger.log(Level.SEVERE, ex.getMessage(), ex);
      throw ex;
    }
    XPathFactory xPathfactory = XPathFactory.newInstance();
    XPath xpath = xPathfactory.newXPath();
    XPathExpression exprQuoted, exprAllMentions;
    try {
      // Quoted mentions are those inside a div of class quotedContent; they are stored but never
      // notified.
      exprQuoted = xpath.compile("//span[@class='mention' and ancestor::div[@class='quotedContent']]");
      exprAllMentions = xpath.compile("//span[@class='mention']");
    } catch (XPathExpressionException ex) {
      _logger.log(Level.SEVERE, ex.getMessage(), ex);
      throw ex;
    }


    List<DiscussionMention> mentionedUsersGroupsRolesToGetNotified = new ArrayList<>();
    if (document != null) {

      NodeList allMentions = (NodeList) exprAllMentions.evaluate(document, XPathConstants.NODESET);
      NodeList quotedMentions = (NodeList) exprQuoted.evaluate(document, XPathConstants.NODESET);
      for (int i = 0; i < allMentions.getLength(); i++) {
        Node mentionNode = allMentions.item(i);
        NamedNodeMap mentionInfoMap = mentionNode.getAttributes();

        String type = XmlUtil.getText(mentionInfoMap.getNamedItem("data-mention-type"));
        MentionType typeObj = null;
        if (type == null) {
          // A mention span without a type aborts the whole save; rows inserted for earlier spans
          // are not undone here.
          throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                  "Missing 'mention type' argument for the processed Mention XML node in the Discussion message parsed");
        }
        try {
          // Type text is trimmed and upper-cased, so " user " maps to USER; ROLE parses but create
          // rejects it with IllegalArgumentException.
          typeObj = MentionType.valueOf(type.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
          throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                  "Unknown 'mention type' argument was supplied in the Discussion message parsed. Supplied value: " + type);
        }

        String id = XmlUtil.getText(mentionInfoMap.getNamedItem("data-mention-id"));

        // A user mention with a delegate ID stores one row for the mentioned user, then continues
        // with the delegate's ID so the delegate is stored and notified too.
        if (typeObj == MentionType.USER && mentionInfoMap.getNamedItem("data-mention-delegate-id") != null) {
          DiscussionMention mention = DiscussionMention.create(message.getThreadID(), message.getObjectID(), typeObj, id);
          try {
            insert(ctx, ctx.getIdGenerator().getNextDiscussionMentionID(ctx.getSiteID()), mention);
          } catch (SQLException e) {
            // SQLState class "23" is an integrity constraint violation, e.g. a duplicate mention;
            // for a quoted mention the span is skipped, otherwise rethrown. Other SQL states are
            // rethrown too.
            if (e.getSQLState() != null && e.getSQLState().startsWith("23")) { // catch constraint violation
              if (isQuotedMention(mentionNode, quotedMentions)) {
                continue;
              } else {
                throw e;
              }
            }
            throw e;
          }

          id = XmlUtil.getText(mentionInfoMap.getNamedItem("data-mention-delegate-id")); // for the sake of following logic
        }

        DiscussionMention mention = DiscussionMention.create(message.getThreadID(), message.getObjectID(), typeObj, id);
        try {
          insert(ctx, ctx.getIdGenerator().getNextDiscussionMentionID(ctx.getSiteID()), mention);
        } catch (SQLException e) {
          if (e.getSQLState() != null && e.getSQLState().startsWith("23")) { // catch constraint violation
            if (isQuotedMention(mentionNode, quotedMentions)) {
              continue;
            } else {
              throw e;
            }
          }
          throw e;
        }
        // Only user and group mentions outside quotes are returned; project and document mentions
        // are stored only.
        if ((typeObj == MentionType.USER || typeObj == MentionType.GROUP)
                && !isQuotedMention(mentionNode, quotedMentions)) {
          if (typeObj == MentionType.GROUP) {
            Group grpObj = new Group();
            // If the group cannot be loaded the role flag stays false.
            if (grpDB.load(ctx, id, grpObj)) {
              mention.setIsRole(grpObj.isRole());
            }
          }
          mentionedUsersGroupsRolesToGetNotified.add(mention);
        }

      }

    }
    return mentionedUsersGroupsRolesToGetNotified;
  }

  /**
   * Tests if the current mention is one of those that are found inside a quote.
   *
   * @param mention a node in the Document that represents a Mention.
   * @param quotedMentions a list of all mention nodes in the message quote.
   * @return true if the mention is inside a quote, false otherwise.
   */
  private boolean isQuotedMention(Node mention, NodeList quotedMentions) {
    for (int i = 0; i < quotedMentions.getLength(); i++) {
      Node quotedMention = quotedMentions.item(i);
      // Compares DOM nodes from the same parsed document, so a match means the same span element.
      if (quotedMention.equals(mention)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Loads all {@link WebCenterObject}s that have been mentioned in the given DiscussionThreadMessage.
   * 
   * @param ctx is {@link AppContext}.
   * @param discussionThreadID is ID of the {@link DiscussionThread} that has the given message.
   * @param discussionMessage is the given {@link DiscussionThreadMessage} that has the mentioned objects.
   * @return all {@link WebCenterObject}s that are mentioned in the given {@link DiscussionThreadMessage}.
   * @throws SQLException if a problem occured while loading.
   */
  public MentionedObjects loadMentionedObjects(AppContext ctx, String discussionThreadID, DiscussionThreadMessage discussionMessage)
          throws SQLException {
    // Passes the message ID as both range ends, restricting the lookup to that single message.
    return loadMentionedObjects(ctx, discussionThreadID, discussionMessage.getObjectID(), discussionMessage.getObjectID());
  }

  /**
   * Loads all {@link WebCenterObject}s that have been mentioned between start and end messages inclusive.
   * 
   * @param ctx is {@link AppContext}.
   * @param discussionThreadID is ID of the {@link DiscussionThread} that has the given message.
   * @param startingMessageID is ID of the first message where to look for mentions.
   * @param endingMessageID is ID of the last message where to look for mentions.
   * @return all {@link WebCenterObject}s that are mentioned between the given messages.
   * @throws SQLException if a problem occured while loading.
   */
  public MentionedObjects loadMentionedObjects(AppContext ctx, String discussionThreadID, String startingMessageID,
          String endingMessageID) throws SQLException {
    MentionedObjects returnObj = new MentionedObjects();

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(VIEWNAME);
    formatter.addIdWhereField(discussionThreadID, ViewColumns.MENTION_THREAD_ID, (short) 1);
    // The paired where fields bound the message ID from startingMessageID to endingMessageID
    // inclusive; their numeric codes are formatter arguments and must stay as given.
    formatter.addIdWhereField(startingMessageID, ViewColumns.MENTION_MESSAGE_ID, (short) 6, 2, (short) 1);
    formatter.addIdWhereField(startingMessageID, ViewColumns.MENTION_MESSAGE_ID, (short) 1, 1, (short) 2);
    formatter.addIdWhereField(endingMessageID, ViewColumns.MENTION_MESSAGE_ID, (short) 5, 2, (short) 1);
    formatter.addIdWhereField(endingMessageID, ViewColumns.MENTION_MESSAGE_ID, (short) 1, 1, (short) 2);
    String statementString = formatter.getStatement();
    _logger.log(Level.INFO, statementString);
    try (Statement s = ctx.getConnection().createStatement()) {
      // Rebuilds the statement string from the formatter instead of reusing statementString; both
      // must stay equal.
      try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
        while (rs.next()) {
          loadDataFromView(rs, returnObj);
        }
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    return returnObj;
  }

  public List<DiscussionMention> loadDiscussionMentions(AppContext ctx, String discussionMessageId) throws SQLException {

    List<DiscussionMention> mentions = new ArrayList<>();
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    // Queries the base table rather than the view, because loadData reads plain column names.
    formatter.setView(TABLENAME);
    formatter.addIdWhereField(discussionMessageId, Columns.DISCUSSION_MESSAGE_ID, (short) 1);
    String statementString = formatter.getStatement();
    _logger.log(Level.INFO, statementString);

    try (com.dorviza.webcenter.src.util.Statement s = ctx.getConnection().createStatement()) {
      try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
        while (rs.next()) {
          DiscussionMention mention = new DiscussionMention();
          loadData(rs, mention);
          mentions.add(mention);
        }
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }

    return mentions;
  }
}
