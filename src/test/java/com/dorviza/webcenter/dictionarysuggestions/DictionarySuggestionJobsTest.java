/*
 * Inserts a user with first and last name, then a dictionary suggestion created by that user. It
 * reads the suggestion back by ID, by language list and as a pending request. An update then moves
 * it to status 2 with approval data, and a soft delete hides it from the lookup by ID.
 */
package com.dorviza.webcenter.dictionarysuggestions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Dictionary word suggestions through the context built by the start: a word a user suggests is
 * stored by DictionarySuggestionsDB, found as a pending request (with its creator's name) and as
 * a suggested word of its language, approved by an update, and soft-deleted.
 */
class DictionarySuggestionJobsTest
{
	@Test
	void suggestWordApproveItAndDeleteIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The first and last name are set because the pending request later reports its
			// creator as "Ann Speller (login name)".
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("DICT_" + System.nanoTime());
			user.setFirstName("Ann");
			user.setLastName("Speller");
			new UserDB().insert(ctx, userID, user);

			DictionarySuggestionsDB db = new DictionarySuggestionsDB();
			String word = "Faltschachtel" + System.nanoTime();
			DictionarySuggestions suggestion = new DictionarySuggestions();
			suggestion.setWord(word);
			suggestion.setLanguage("de");
			suggestion.setComment("packaging term");
			// Status 1 is the value later queried as pending and by loadRequestedWordInfo. The
			// test uses these numbers only as stored values.
			suggestion.setStatus(1);
			suggestion.setType(1);
			suggestion.setCreatorId(userID);
			suggestion.setCreatedDate(new Timestamp(System.currentTimeMillis()));
			String id = ctx.getIdGenerator().getNextDictionarySuggestionsID(ctx.getSiteID());
			db.insert(ctx, id, suggestion);

			assertEquals("packaging term", db.getRequestedWordInfoById(ctx, id).getComment());
			// The query passes "DE" while the word was stored as "de", and the test expects the
			// word to be found anyway.
			assertTrue(db.loadSuggestedWords(ctx, 1, "DE", "all").contains(word));
			// Filtered to this ID because the shared database may hold other pending requests.
			DictionarySuggestions pending = db.getAllPendingWordRequest(ctx, 1).stream()
					.filter(s -> id.equals(s.getObjectID())).findFirst().get();
			// For a pending request the creator field holds the formatted name and login, not the
			// user ID.
			assertEquals("Ann Speller (" + user.getName() + ")", pending.getCreatorId());

			// The status argument is an array; only status 1 matches before the update.
			DictionarySuggestions request = db.loadRequestedWordInfo(ctx, new int[] { 1 }, word, "de");
			assertEquals(id, request.getObjectID());
			request.setStatus(2);
			request.setApproverId(userID);
			request.setApprovalLanguage("de");
			request.setApprovalComment("accepted");
			request.setApprovalDate(new Timestamp(System.currentTimeMillis()));
			db.update(ctx, request);
			// After the update the same word is found only under status 2, with the approval
			// comment and approver saved.
			DictionarySuggestions approved = db.loadRequestedWordInfo(ctx, new int[] { 2 }, word, "de");
			assertEquals("accepted", approved.getApprovalComment());
			assertEquals(userID, approved.getApproverId());

			db.markAsDeleted(ctx, id);
			// After markAsDeleted the lookup by ID returns null.
			assertNull(db.getRequestedWordInfoById(ctx, id));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
