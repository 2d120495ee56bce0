/*
 * Tests one user's avatar being stored, read and replaced through the real file store and
 * database. storeAvatar writes bytes into a new blank avatar file, gives the user a fresh avatar
 * ID and stores the file name on the user. readAvatar reloads the user, checks its avatar URL and
 * opens the file through an Avatar built from the user's fields. The pair runs twice; deleting the
 * first file afterwards leaves the second readable.
 */
package com.dorviza.webcenter.avatar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.root.Avatar;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AvatarType;
import com.dorviza.webcenter.src.util.TestContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import org.junit.jupiter.api.Test;

/**
 * A user's avatar through the context built by the start: the image is stored in the file store
 * (FileAPI.createBlankAvatar), the user keeps its avatar ID and file name (UserDB), and the bytes
 * are read back through FileAPI.getAvatarFile; a second image then replaces the first.
 */
class AvatarJobsTest
{
	@Test
	void storeReadAndReplaceUserAvatar() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			UserDB db = new UserDB();
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("AVATAR_" + System.nanoTime());
			user.setLastName("Tester");
			db.insert(ctx, userID, user);

			// The nanoTime in the content makes the two images differ, so reading the wrong file
			// fails the byte comparison.
			byte[] first = ("png one " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			RemoteFile firstFile = storeAvatar(ctx, db, userID, first);
			assertArrayEquals(first, readAvatar(ctx, db, userID, firstFile.getRemoteID()));

			byte[] second = ("png two " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			RemoteFile secondFile = storeAvatar(ctx, db, userID, second);
			firstFile.delete(ctx);
			assertArrayEquals(second, readAvatar(ctx, db, userID, secondFile.getRemoteID()));
			// Once deleted, the first file's data store entry can no longer be fetched, and the
			// call throws.
			assertThrows(WebCenterRemoteException.class, () -> ctx.fileAPI().getDataStoreEntry(firstFile.getRemoteID()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static RemoteFile storeAvatar(AppContext ctx, UserDB db, String userID, byte[] content) throws Exception
	{
		// The blank avatar file is named from the given prefix and extension; its resulting file
		// name is what the user row keeps.
		RemoteFile file = ctx.fileAPI().createBlankAvatar("avatar_", ".png");
		file.copyFrom(new ByteArrayInputStream(content));
		User user = new User();
		assertTrue(db.load(ctx, userID, user));
		// Each store gives the user a new avatar ID as well as a new file name, so the second call
		// replaces both.
		user.setAvatarID(ctx.getIdGenerator().getNextAvatarID(ctx.getSiteID()));
		user.setAvatarFilename(file.getFileName());
		db.update(ctx, user);
		return file;
	}

	private static byte[] readAvatar(AppContext ctx, UserDB db, String userID, String filePointerID) throws Exception
	{
		User user = new User();
		assertTrue(db.load(ctx, userID, user));
		// The avatar URL must be the USER folder name, a slash and the stored file name.
		assertEquals(AvatarType.USER.getFolderName() + "/" + user.getAvatarFilename(), user.getAvatarURL());
		Avatar avatar = new Avatar();
		avatar.setObjectID(user.getAvatarId());
		avatar.setUserId(userID);
		avatar.setFilePointerId(filePointerID);
		avatar.setFileName(user.getAvatarFilename());
		// orElseThrow fails the read if no file is found for the avatar.
		try (InputStream in = ctx.fileAPI().getAvatarFile(avatar).orElseThrow().openInputStream())
		{
			return in.readAllBytes();
		}
	}
}
