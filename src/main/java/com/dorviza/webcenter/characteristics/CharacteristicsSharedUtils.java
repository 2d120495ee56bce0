package com.dorviza.webcenter.characteristics;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Vector;

public class CharacteristicsSharedUtils {

    /**
     * Resolves a branch like "\\\\A\\\\B" by walking the tree one name at a time, each level
     * matched under the path built so far. Null or empty means root and returns null; the last
     * matched characteristic is returned.
     */
    public static Characteristic getCharacteristicFromBranch(Vector<Characteristic> tree, String branchStr) throws WebCenterRemoteException {
        Characteristic rootChar = null;

        if ((branchStr == null) || (branchStr.length() == 0)) {

            //Root
            return null;

        } else {

            // Trimming comes before the prefix check, so leading whitespace does not make a valid
            // branch fail.
            branchStr = branchStr.trim();

            //If the branch starts with something other than 2 backslashes, then no parsing here...
            if (0 != branchStr.indexOf("\\\\")) {
                // A non-empty branch must begin with two backslashes; any other form is rejected
                // here.
                throw new InvalidParameterException();
            }

            // The regex splits on two literal backslashes; the leading separator yields an empty
            // first element, which the length check skips.
            String[] charNames = branchStr.split("\\\\\\\\");

            //Convert the supplied branch description to a full path and the corresponding char
            String fullPath = "0";
            for (int i = 0; i < charNames.length; i++) {

                String charName = charNames[i];
                // split never yields null elements, so this branch is not taken; empty segments
                // from doubled separators are skipped by the length check below.
                if (charName == null) {
                    continue;
                } else if (charName.length() > 0) {
                    //Find the characteristic in the whole tree with the characteristic name and full path.
                    rootChar = findCharacteristicByName(tree, fullPath, charName);

                    if (rootChar == null) {
                        // A single unmatched segment fails the whole branch instead of returning a
                        // partial match.
                        throw new WebCenterRemoteException(CharacteristicErrorTags.NO_CHAR);
                    }

                    //root char full path is "0"
                    String charPath = rootChar.getFullPath();

                    // A child found under the current path extends that path by its own id, e.g.
                    // "0" then a child of "12" under path "12" gives "1234" if its id is "34". Ids
                    // are concatenated without a separator.
                    if (!charPath.equals("0") && fullPath.equalsIgnoreCase(charPath)) {

                        //Add to the end of the current full path the newly found id
                        fullPath = fullPath + rootChar.getObjectID();

                    } else if (charPath.equals("0")) {

                        //Hit the top most characteristic, update the path
                        fullPath = rootChar.getObjectID();
                    }

                }
            }

            return rootChar;
        }
    }

    /**
     * Linear scan returning the first characteristic whose name and full path both match, ignoring
     * case. Returns null for a null tree or when nothing matches.
     */
    public static Characteristic findCharacteristicByName(Vector<Characteristic> tree, String path, String charName) {
        Characteristic characteristic = null;

        if (null != tree) {
            for (int i = 0; i < tree.size(); i++) {

                Characteristic nextChar = tree.elementAt(i);
                // Elements are assumed non-null with non-null name and full path; a null one here
                // throws NullPointerException.
                if (nextChar.getName().compareToIgnoreCase(charName) == 0 && nextChar.getFullPath().compareToIgnoreCase(path) == 0) {
                    characteristic = nextChar;
                    break;
                }
            }
        }

        return characteristic;
    }
}
